// Plain stand-in for Facebook Audience Network's AdSettings (an ad service SDK): keeps the last
// data processing options it was given.
package com.facebook.ads;

import java.util.Arrays;

public class AdSettings {
    public static String[] dataProcessingOptions;
    public static int dataProcessingCountry;
    public static int dataProcessingState;

    /**
     * Prints every call to standard output, which the Audience Network SDK does not do.
     */
    public static void setDataProcessingOptions(String[] options) {
        setDataProcessingOptions(options, 0, 0);
    }

    public static void setDataProcessingOptions(String[] options, int country, int state) {
        dataProcessingOptions = options;
        dataProcessingCountry = country;
        dataProcessingState = state;
        System.out.println("AdSettings.setDataProcessingOptions(" + Arrays.toString(options) + ", " + country + ", " + state + ")");
    }
}
