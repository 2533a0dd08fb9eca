package com.welletec.android.modules;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

/**
 * Creates an IronSource banner layout for an activity, measuring its display first but always
 * asking for the standard banner size.
 */
abstract class BannerLayoutFactory {
    static IronSourceBannerLayout createBannerLayout(Activity activity) {
        return new IronSourceBannerLayout(activity, buildBannerSize(activity.getWindow()));
    }

    private static ISBannerSize buildBannerSize(Window window) {
        double diagonalInches;

        window.getDecorView();
        Display display = window.getWindowManager()

                .getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // Inches per axis are pixels divided by dots per inch: 1080 by 2340 pixels at 420 dpi give
        // about 2.57 by 5.57 inches, so the diagonal is near 6.14.
        double xInches = (double) screenWidth/dm.xdpi;
        double yInches = (double) screenHeight/dm.ydpi;
        diagonalInches = Math.sqrt(Math.pow(xInches, 2) + Math.pow(yInches, 2));

        // The diagonal is computed but the standard banner size is always used
        return ISBannerSize.BANNER;
    }
}
