/*
 * Declares the calls through which ads are shown, loaded and queried. IronSourceAdController
 * implements them over the IronSource SDK and leaves several notification methods empty.
 */
package com.welletec.android.modules;

/**
 * IronSource ads API implemented by IronSourceAdController.
 */
public interface IronSourceAdApi {

    /**
     * The outcome comes back later through the adapter rather than as a return value.
     */
    void showRewardedVideo(String placement, String currency, String index);

    void onBannerStateChanged(int status);

    void requestRewardedAvailability();
    boolean isRewardedPlacementUncapped(String placement);
    void onSessionReset();
    void onRewardedPlacementSelected(String placement);
    void onPlacementChanged(String event);

    void loadInterstitial();

    void onCallbackCode(int code);

    void showInterstitial(String placement, String index);


    boolean isInterstitialReady();
    boolean isInterstitialUncapped(String placement);
}
