// Plain stand-in for the IronSource mediation SDK's integration helper (an ad service SDK): it
// prints the activity it validates.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;

public class IntegrationHelper {
    /**
     * Only prints the activity's name, while the SDK's helper checks the integrated adapters and
     * logs what it finds.
     */
    public static void validateIntegration(Activity activity) {
        System.out.println("IntegrationHelper.validateIntegration(" + activity.getClass().getSimpleName() + ")");
    }
}
