// Plain stand-in for the IronSource mediation SDK (an ad service SDK, not rebuilt here). It acts
// like a network with fill: loads report ready or loaded, shows report opened, rewarded (for
// rewarded video) and closed, each callback on the main thread as the SDK gives them. Fill, show
// failure, capped placements and the order of the reward and close callbacks are fields a
// launcher can set, to reach the failure paths. Every other call is printed.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class IronSource {
    public static boolean fill = true;
    public static boolean showFails;
    public static boolean rewardAfterClose;
    public static final Set<String> cappedPlacements = new HashSet<>();

    static final Map<String, String> metaData = new HashMap<>();
    static String appKey;
    private static LevelPlayRewardedVideoListener rewardedListener;
    private static LevelPlayInterstitialListener interstitialListener;
    private static boolean interstitialReady;
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final AdInfo adInfo = new AdInfo("ironSource", "0");

    private static void print(String call) {
        System.out.println("IronSource." + call);
    }

    public static void setUserId(String userId) {
        print("setUserId(" + userId + ")");
    }

    public static void setLevelPlayRewardedVideoListener(LevelPlayRewardedVideoListener listener) {
        rewardedListener = listener;
    }

    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setAdaptersDebug(boolean enabled) {
        print("setAdaptersDebug(" + enabled + ")");
    }

    /**
     * Throws for a missing application key. Rewarded video loads by itself after init.
     */
    public static void init(Activity activity, String applicationKey) {
        if (applicationKey == null || applicationKey.isEmpty()) {
            throw new IllegalArgumentException("Missing application key");
        }
        appKey = applicationKey;
        print("init(" + applicationKey + ")");
        reportRewardedAvailability();
    }

    private static void reportRewardedAvailability() {
        main.post(() -> {
            if (fill) {
                rewardedListener.onAdAvailable(adInfo);
            } else {
                rewardedListener.onAdUnavailable();
            }
        });
    }

    public static void onPause(Activity activity) {
        print("onPause");
    }

    public static void onResume(Activity activity) {
        print("onResume");
    }

    public static void setMetaData(String key, String value) {
        metaData.put(key, value);
        print("setMetaData(" + key + ", " + value + ")");
    }

    /**
     * Opens the test suite screen when the test suite was enabled through the meta data.
     */
    public static void launchTestSuite(Context context) {
        if (!"enable".equals(metaData.get("is_test_suite"))) {
            print("launchTestSuite: the test suite is not enabled");
            return;
        }
        print("launchTestSuite");
        context.startActivity(new Intent("com.ironsource.mediationsdk.TEST_SUITE")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Consent is only printed here, while the SDK passes it on to the mediated networks.
     */
    public static void setConsent(boolean consent) {
        print("setConsent(" + consent + ")");
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
        print("shouldTrackNetworkState(" + track + ")");
    }

    public static boolean isRewardedVideoPlacementCapped(String placement) {
        return cappedPlacements.contains(placement);
    }

    public static boolean isInterstitialPlacementCapped(String placement) {
        return cappedPlacements.contains(placement);
    }

    public static boolean isRewardedVideoAvailable() {
        return appKey != null && fill;
    }

    public static void showRewardedVideo() {
        showRewardedVideo("DefaultRewardedVideo");
    }

    public static void showRewardedVideo(final String placementName) {
        print("showRewardedVideo(" + placementName + ")");
        // Unlike the SDK, no ad screen is started here: opened, rewarded and closed all run back
        // to back in one main-thread task, and the reward is always 10 Coins, where the SDK takes
        // each placement's reward from its configuration.
        main.post(() -> {
            if (showFails || !isRewardedVideoAvailable() || cappedPlacements.contains(placementName)) {
                rewardedListener.onAdShowFailed(new IronSourceError(509, "Show failed"), adInfo);
                return;
            }
            Placement placement = new Placement(placementName, "Coins", 10);
            rewardedListener.onAdOpened(adInfo);
            if (!rewardAfterClose) {
                rewardedListener.onAdRewarded(placement, adInfo);
            }
            rewardedListener.onAdClosed(adInfo);
            if (rewardAfterClose) {
                rewardedListener.onAdRewarded(placement, adInfo);
            }
            reportRewardedAvailability();
        });
    }

    public static void loadInterstitial() {
        print("loadInterstitial");
        main.post(() -> {
            interstitialReady = fill;
            if (fill) {
                interstitialListener.onAdReady(adInfo);
            } else {
                interstitialListener.onAdLoadFailed(new IronSourceError(509, "No fill"));
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        showInterstitial("DefaultInterstitial");
    }

    public static void showInterstitial(final String placementName) {
        print("showInterstitial(" + placementName + ")");
        // No interstitial screen is shown here either, so opened, show succeeded and closed fire
        // back to back in one task, where the SDK sends closed only when the user leaves the ad.
        main.post(() -> {
            if (showFails || !interstitialReady || cappedPlacements.contains(placementName)) {
                interstitialListener.onAdShowFailed(new IronSourceError(509, "Show failed"), adInfo);
                return;
            }
            interstitialReady = false;
            interstitialListener.onAdOpened(adInfo);
            interstitialListener.onAdShowSucceeded(adInfo);
            interstitialListener.onAdClosed(adInfo);
        });
    }

    /**
     * A loaded banner is a clickable child view of the layout's size.
     */
    public static void loadBanner(final IronSourceBannerLayout layout) {
        print("loadBanner");
        main.post(() -> {
            if (!fill) {
                layout.listener.onAdLoadFailed(new IronSourceError(606, "No fill"));
                return;
            }
            float density = layout.getResources().getDisplayMetrics().density;
            // The loaded banner is a plain colored view with no ad content, unlike the SDK, which
            // renders a network's creative in the layout.
            View banner = new View(layout.getContext());
            banner.setBackgroundColor(0xFF3F51B5);
            banner.setOnClickListener(v -> layout.listener.onAdClicked(adInfo));
            layout.removeAllViews();
            layout.addView(banner, new FrameLayout.LayoutParams((int) (layout.size.widthDp * density),
                    (int) (layout.size.heightDp * density), Gravity.CENTER_HORIZONTAL));
            layout.listener.onAdLoaded(adInfo);
        });
    }

    public static void destroyBanner(IronSourceBannerLayout layout) {
        print("destroyBanner");
        layout.removeAllViews();
    }
}
