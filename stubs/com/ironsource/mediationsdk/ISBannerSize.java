// Plain stand-in for the IronSource mediation SDK's banner size (an ad service SDK).
package com.ironsource.mediationsdk;

public class ISBannerSize {
    public static final ISBannerSize BANNER = new ISBannerSize(320, 50);

    final int widthDp;
    final int heightDp;

    ISBannerSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
