/*
 * Connects the IronSource LevelPlay SDK to IronSourceAdapter. Public calls start rewarded,
 * interstitial and banner work through three inner handlers, and SDK listener callbacks send
 * state, results, revenue and events back through the adapter. The rewarded and interstitial
 * listeners post their work to Lifecycle.gHandler, while the banner listener acts directly where
 * the SDK calls it. A rewarded result pairs a close callback with a reward callback that can
 * arrive in either order. Interstitials reload themselves after closing, and the banner runs a
 * hidden, requested and shown state machine that rebuilds its layout after a failed load or a
 * dismissal.
 */
package com.welletec.android.modules;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welletec.gametech.activity.Lifecycle;
import com.welletec.gametech.activity.lifecycle.DefaultLifecycleActor;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

/**
 * Coordinates IronSource ad lifecycle and LevelPlay listener callbacks.
 * Owns the rewarded, interstitial and banner handlers and forwards their events to IronSourceAdapter.
 */
public class IronSourceAdController implements IronSourceAdApi {
    /**
     * Shared by all three handlers as the target for ad state, results, revenue and events.
     */
    private final IronSourceAdapter bridge;
    /**
     * Gates logDebug output and the extra delayed interstitial readiness log.
     */
    private final boolean debugLogging;
    /**
     * The inner handlers reach bridge, logDebug and reportEvent through this controller.
     */
    final RewardedAdHandler rewardedHandler = new RewardedAdHandler();
    final InterstitialAdHandler interstitialHandler = new InterstitialAdHandler();
    final BannerAdHandler bannerHandler = new BannerAdHandler();
    /**
     * Ad type codes, sent as the first argument of bridge.sendEvent through reportEvent.
     */
    private final int rewardedAdType = 2;
    private final int interstitialAdType = 4;
    private final int bannerAdType = 6;
    /**
     * Event codes, sent as the second sendEvent argument. Only the fail code is sent with an error
     * argument other than a fixed 0.
     */
    private final int clickEventCode = 1;
    private final int openEventCode = 2;
    private final int failEventCode = 3;
    private final int rewardEventCode = 4;
    private final int closeEventCode = 10;

    IronSourceAdController(IronSourceAdapter bridge, boolean debugLogging) {
        this.bridge = bridge;
        this.debugLogging = debugLogging;
    }

    @Override
    public boolean isRewardedPlacementUncapped(String placement) {
        // Inverts the SDK capping check, so true means the placement is not capped.
        return !IronSource.isRewardedVideoPlacementCapped(placement);
    }

    @Override
    public void onSessionReset() {
    }

    @Override
    public void onRewardedPlacementSelected(String placement) {
    }

    @Override
    public void showRewardedVideo(String placement, String currency, String index) {
        // The result is sent later by the listener, or by the unavailable path in the handler.
        rewardedHandler.launchRewardedVideo(placement, currency, index);
    }

    @Override
    public void onBannerStateChanged(int state) {
    }

    @Override
    public void onPlacementChanged(String action) {
    }

    @Override
    public void loadInterstitial() {
        interstitialHandler.load();
    }

    @Override
    public void onCallbackCode(int code) {
    }

    @Override
    public void showInterstitial(String placement, String index) {
        interstitialHandler.showWithPlacement(placement, index);
    }

    @Override
    public void requestRewardedAvailability() {
        // Only reports when the SDK already has a video. If no video is available, nothing is sent
        // here, and onAdUnavailable is left to report false.
        rewardedHandler.requestAvailability();
    }

    @Override
    public boolean isInterstitialReady() {
        return interstitialHandler.isReady();
    }

    @Override
    public boolean isInterstitialUncapped(String placement) {
        return !IronSource.isInterstitialPlacementCapped(placement);
    }

    /**
     * Handles one rewarded show at a time. pendingPlacement holds the reward from onAdRewarded
     * until a result is sent, and pendingReward marks a close that is still waiting for its
     * reward.
     */
    class RewardedAdHandler {

        Placement pendingPlacement;
        boolean pendingReward;

        /**
         * Each callback posts its work to Lifecycle.gHandler, so the listener's reads and writes
         * of pendingPlacement and pendingReward happen on that handler's thread.
         */
        final LevelPlayRewardedVideoListener rewardListener = new LevelPlayRewardedVideoListener() {

            @Override
            public void onAdAvailable(AdInfo adInfo) {
                Lifecycle.gHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Marks slot 1 of this network's ad state available; onAdUnavailable
                        // clears the same slot.
                        bridge.changeAdState(IronSourceAdapter.ironSourceIndex, 1, true);
                    }
                });
            }

            @Override
            public void onAdUnavailable() {
                Lifecycle.gHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        bridge.changeAdState(IronSourceAdapter.ironSourceIndex, 1, false);
                    }
                });
            }

            @Override
            public void onAdClicked(final Placement placement, final AdInfo adInfo) {
                logDebug("AdFramework-ironSource:RewardedVideo:onAdClicked:" + placement);

                Lifecycle.gHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        reportEvent(adInfo, rewardedAdType, clickEventCode, 0);
                    }
                });
            }

            @Override
            public void onAdClosed(final AdInfo adInfo) {
                logDebug("AdFramework-ironSource:RewardedVideo:onAdClosed");

                Lifecycle.gHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // When the bridge reports ready, nothing is sent, not even the close
                        // event.
                        if (!bridge.isReady()) {
                            // The close came before any reward, so pendingReward is armed and
                            // there is a 2000 ms wait for onAdRewarded to send the result itself.
                            if (pendingPlacement == null) {
                                pendingReward = true;
                                Lifecycle.gHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // If pendingReward is still armed after 2000 ms, no reward
                                        // arrived. The result is still sent as true, and revenue
                                        // 0.0 is reported only when no ad is available.
                                        if (pendingReward) {
                                            pendingReward = false;
                                            bridge.sendResult(true);
                                            if (!bridge.isAdAvailable()) {
                                                bridge.reportRevenue(0.0, bridge.currency, null, false);
                                            }
                                        }
                                    }
                                }, 2000);
                            } else if (pendingPlacement != null) {
                                // The reward came before the close, so pendingPlacement is still
                                // set. The result and revenue are sent here, and the placement is
                                // cleared so that a later close cannot report it again.
                                if (!pendingReward) {
                                    bridge.sendResult(true);
                                    if (!bridge.isAdAvailable()) {
                                        // Uses the same revenue rule as onAdRewarded: 1.0 in
                                        // bridge.currency with no ad available, otherwise the
                                        // placement's reward amount and name.
                                        bridge.reportRevenue(1.0, bridge.currency, null, false);
                                    } else {
                                        bridge.reportRevenue((double) pendingPlacement.getRewardAmount(), pendingPlacement.getRewardName(), null, false);
                                    }
                                    pendingPlacement = null;
                                }
                            }
                            // Sent straight away for either ordering, without waiting for the 2000
                            // ms timer.
                            reportEvent(adInfo, rewardedAdType, closeEventCode, 0);
                        }
                    }
                });
            }

            @Override
            public void onAdOpened(final AdInfo adInfo) {
                logDebug("AdFramework-ironSource:RewardedVideo:onAdOpened");

                Lifecycle.gHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        reportEvent(adInfo, rewardedAdType, openEventCode, 0);
                    }
                });
            }

            @Override
            public void onAdRewarded(final Placement placement, final AdInfo adInfo) {
                logDebug("AdFramework-ironSource:RewardedVideo:onAdRewarded:" + placement);

                Lifecycle.gHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Stored first so that a close arriving later can find this reward.
                        pendingPlacement = placement;
                        // A close is already waiting, so the reward completes it now, and clearing
                        // pendingReward makes the timer do nothing. Example: a close at 0 ms and a
                        // reward at 800 ms mean this branch sends true, and the timer at 2000 ms
                        // finds pendingReward false.
                        if (pendingReward) {
                            pendingReward = false;

                            bridge.sendResult(true);
                            // With no ad available, revenue is 1.0 with bridge.currency. Otherwise
                            // it is the placement's reward amount and name.
                            if (!bridge.isAdAvailable()) {
                                bridge.reportRevenue(1.0, bridge.currency, null, false);
                            } else {
                                bridge.reportRevenue((double) pendingPlacement.getRewardAmount(), pendingPlacement.getRewardName(), null, false);
                            }
                            pendingPlacement = null;
                        }
                        reportEvent(adInfo, rewardedAdType, rewardEventCode, 0);
                    }
                });
            }

            @Override
            public void onAdShowFailed(final IronSourceError error, final AdInfo adInfo) {
                logDebug("AdFramework-ironSource:RewardedVideo:onAdShowFailed:" + error);
                Lifecycle.gHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        bridge.sendResult(false);
                        // A null error is sent with error code -1.
                        reportEvent(adInfo, rewardedAdType, failEventCode, error != null ? error.getErrorCode() : -1);
                    }
                });
            }
        };

        void launchRewardedVideo(String placement, String currency, String index) {
            // A non-empty index becomes the SDK placement name, and an empty one shows the default
            // placement. index must not be null, because length() is called on it.
            String placementName = index.length() > 0 ? index : null;
            // Cleared before each show so that a waiting close left from an earlier show cannot
            // complete this one.
            pendingReward = false;
            if (IronSource.isRewardedVideoAvailable()) {
                // Cleared so that a reward stored from an earlier show is not reported for this
                // one.
                pendingPlacement = null;
                if (placementName == null) {
                    IronSource.showRewardedVideo();
                } else {
                    IronSource.showRewardedVideo(placementName);
                }
                logDebug("AdFramework-ironSource:launchRewardedVideoWithCurrency:RewardedVideo auto");
            } else {
                // Posted rather than sent directly, so that this failure reaches the bridge on the
                // same handler thread as the listener's results.
                Lifecycle.gHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        bridge.sendResult(false);
                    }
                });
                logDebug("AdFramework-ironSource:launchRewardedVideoWithCurrency:Unavailable");
            }
        }

        void requestAvailability() {
            logDebug("AdFramework-ironSource:requestAvailability:RewardedVideo auto");
            if (IronSource.isRewardedVideoAvailable()) {
                Lifecycle.gHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        bridge.changeAdState(IronSourceAdapter.ironSourceIndex, 1, true);
                    }
                });
            }
        }
    }

    /**
     * Loads and shows one interstitial at a time. load and showWithPlacement reset shown and
     * showRequested, and the listener reads them to decide which result to send.
     */
    class InterstitialAdHandler {

        final LevelPlayInterstitialListener interstitialListener = new LevelPlayInterstitialListener() {

            @Override
            public void onAdReady(AdInfo adInfo) {
                Lifecycle.gHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Slot 2 of this network's ad state tracks interstitial readiness.
                        reportAvailability(true);
                        logDebug("AdFramework-ironSource:Interstitial:onAdReadyA IsReallyReady: "  + (isReady() ? " YES" : " NO"));
                    }
                });
                // With debug logging on, readiness is logged again 2000 ms later so it can be
                // compared with the immediate check.
                if(debugLogging) {
                    Lifecycle.gHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            logDebug("AdFramework-ironSource:Interstitial:onAdReadyB IsReallyReady: " + (isReady() ? " YES" : " NO"));
                        }
                    }, 2000);
                }
            }

            @Override
            public void onAdLoadFailed(final IronSourceError error) {
                logDebug("AdFramework-ironSource:Interstitial:onAdLoadFailed:" + error);
                Lifecycle.gHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        reportAvailability(false);
                    }
                });
            }

            @Override
            public void onAdOpened(final AdInfo adInfo) {
                logDebug("AdFramework-ironSource:Interstitial:onAdOpened");
                Lifecycle.gHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Both onAdOpened and onAdShowSucceeded can fire for one show, and the
                        // shown flag lets only the first of them report the open event.
                        if (!shown) {
                            shown = true;
                            reportEvent(adInfo, interstitialAdType, openEventCode, 0);
                        }
                    }
                });
            }

            @Override
            public void onAdClosed(final AdInfo adInfo) {
                logDebug("AdFramework-ironSource:Interstitial:onInterstitialClose");

                Lifecycle.gHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The result is true only if an open or show-succeeded callback has been
                        // seen since the last showWithPlacement or load.
                        bridge.sendResult(shown);
                        reportEvent(adInfo, interstitialAdType, closeEventCode, 0);
                    }
                });
                // Refresh
                Lifecycle.gHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The close runnable above was posted first, so it reads shown before this
                        // load resets the flags 1000 ms later.
                        load();
                    }
                }, 1000);
            }

            @Override
            public void onAdShowSucceeded(final AdInfo adInfo) {
                logDebug("AdFramework-ironSource:Interstitial:onAdShowSucceeded");
                Lifecycle.gHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!shown) {
                            shown = true;
                            reportEvent(adInfo, interstitialAdType, openEventCode, 0);
                        }
                    }
                });
            }

            @Override
            public void onAdShowFailed(final IronSourceError error, final AdInfo adInfo) {
                logDebug("AdFramework-ironSource:Interstitial:onAdShowFailed:" + error);
                Lifecycle.gHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // load clears showRequested, so a failure with no show requested sends no
                        // result. The fail event is reported either way.
                        if (showRequested) {
                            bridge.sendResult(false);
                        }
                        reportEvent(adInfo, interstitialAdType, failEventCode, error != null ? error.getErrorCode() : -1);
                    }
                });
            }

            @Override
            public void onAdClicked(final AdInfo adInfo) {
                Lifecycle.gHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        reportEvent(adInfo, interstitialAdType, clickEventCode, 0);
                    }
                });

            }
        };
        /**
         * Set by the first open or show-succeeded callback of the current show.
         */
        boolean shown;
        /**
         * True from showWithPlacement until the next load.
         */
        boolean showRequested;

        InterstitialAdHandler() {
        }

        private void reportAvailability(boolean available) {
            bridge.changeAdState(IronSourceAdapter.ironSourceIndex, 2, available);
        }

        boolean isReady() {
            return IronSource.isInterstitialReady();
        }

        /**
         * The index string, when non-empty, is the placement name given to the SDK, and it must
         * not be null.
         */
        void showWithPlacement(String placement, String index) {
            showRequested = true;
            shown = false;

            if (index.length() > 0) {
                IronSource.showInterstitial(index);
            } else {
                IronSource.showInterstitial();
            }

            // Marks slot 2 unavailable as soon as a show is tried. Only a later onAdReady marks it
            // available again.
            reportAvailability(false);
        }

        void load() {
            showRequested = false;
            shown = false;
            logDebug("AdFramework-ironSource:requestInterstitial:Interstitial request");
            IronSource.loadInterstitial();
        }
    }

    /**
     * Drives one banner through the hidden, requested and shown states. wantsShow records whether
     * the caller wants the banner visible, loaded and loading track the SDK load, and the layout
     * listener reports the height of a shown banner to the bridge.
     */
    class BannerAdHandler implements View.OnLayoutChangeListener {
        boolean wantsShow;
        IronSourceBannerLayout bannerLayout;
        private final int stateHidden = 0;
        private final int stateRequested = 1;
        private final int stateShown = 2;
        private int state = stateHidden;
        boolean topPosition;
        boolean loaded;
        boolean loading;

        /**
         * These callbacks do their work directly, without posting to Lifecycle.gHandler.
         */
        final LevelPlayBannerListener bannerListener = new LevelPlayBannerListener() {
            @Override
            public void onAdLoaded(AdInfo adInfo) {
                logDebug("AdFramework-IronSource:Banner:onAdLoaded");


                loading = false;
                loaded = true;
                // Slot 3 of this network's ad state tracks whether the banner load succeeded.
                bridge.changeAdState(IronSourceAdapter.ironSourceIndex, 3, true);

                // When a show is wanted, the open event is reported on load, before onLoadFinished
                // shows the banner.
                if (wantsShow)
                    reportEvent(adInfo, bannerAdType, openEventCode, 0);
                // onLoadFinished acts only while the state is requested.
                onLoadFinished();
            }

            @Override
            public void onAdLoadFailed(IronSourceError error) {
                logDebug("AdFramework-IronSource:Banner:onAdLoadFailed:" + error);

                loading = false;
                loaded = false;
                bridge.changeAdState(IronSourceAdapter.ironSourceIndex, 3, false);
                onLoadFinished();
            }

            @Override
            public void onAdClicked(AdInfo adInfo) {
                logDebug("AdFramework-IronSource:Banner:onAdClicked");
                // A click goes to the bridge's click hook and is also sent as a click event.
                bridge.reportBannerClick();
                reportEvent(adInfo, bannerAdType, clickEventCode, 0);

            }

            @Override
            public void onAdScreenPresented(AdInfo adInfo) {
                // No-op
            }

            @Override
            public void onAdScreenDismissed(AdInfo adInfo) {
                // No-op
            }

            @Override
            public void onAdLeftApplication(AdInfo adInfo) {
                // No-op
            }
        };
        /**
         * Largest banner-like size found by measureBannerViews; onLayoutChange resets it before
         * each measurement.
         */
        int measuredHeight = 0;
        int measuredWidth = 0;

        BannerAdHandler() {
            // The layout is created in the lifecycle's onCreate and destroyed in onDestroy, so
            // bannerLayout is null before the first onCreate and after onDestroy.
            Lifecycle.gActors.addActor(new DefaultLifecycleActor() {
                @Override
                public void onCreate(Bundle savedInstanceState) {
                    Activity activity = Lifecycle.gActivity;

                    // Create the banner layout
                    bannerLayout = BannerLayoutFactory.createBannerLayout(activity);
                    bannerLayout.setLevelPlayBannerListener(bannerListener);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    // Put it in the layout
                    ADFBannerAdView.getBannerView().addView(bannerLayout, 0, layoutParams);
                }

                @Override
                public void onDestroy() {
                    // Detach before destroying, then clear loaded so that a destroyed banner is
                    // never shown, and loading and state so that the next layout loads afresh.
                    ADFBannerAdView.getBannerView().removeView(bannerLayout);
                    IronSource.destroyBanner(bannerLayout);

                    loaded = false;
                    loading = false;
                    state = stateHidden;
                    bannerLayout = null;
                }
            });
            // Layout changes of the container drive height reporting while the banner is shown.
            ADFBannerAdView.getBannerView().addOnLayoutChangeListener(this);
        }

        /**
         * Walks the view tree depth-first and keeps the largest height and width of any drawing
         * group that is wider than tall and under 500 px high. Example: groups of 320x50 and
         * 728x90 give 728x90, and a 400x600 group is skipped. Returns whether any candidate was
         * found.
         */
        private boolean measureBannerViews(ViewGroup viewGroup) {
            boolean found = false;

            final int groupHeight = viewGroup.getHeight();
            final int groupWidth = viewGroup.getWidth();

            if (!viewGroup.willNotDraw() && groupHeight < groupWidth && groupHeight < 500) {
                // OK found a candidate here
                found = true;
                measuredHeight = measuredHeight < groupHeight ? groupHeight : measuredHeight;
                measuredWidth = measuredWidth < groupWidth ? groupWidth : measuredWidth;
            }

            // Now check children
            final int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i += 1) {
                final View child = viewGroup.getChildAt(i);
                if (child instanceof ViewGroup) {
                    // Once any descendant matches, found stays true.
                    found |= measureBannerViews((ViewGroup) child);
                } else {
                    logDebug("AdFramework-IronSource:Banner:Non Viewgroup Item:" + child);

                }
            }
            return found;
        }

        /**
         * Tears down and rebuilds the layout when the state is not hidden or when retry is set.
         * Either way the state ends hidden, and any new layout starts not loaded and not loading.
         */
        private void recreateBanner(boolean retry) {

            if (state != stateHidden || retry) {
                ADFBannerAdView.hideBannerView();
                // Remove the banner
                ADFBannerAdView.getBannerView().removeView(bannerLayout);
                IronSource.destroyBanner(bannerLayout);


                // Tells the bridge the banner is no longer showing, with height 0.
                reportShowing(false, topPosition, 0);
                loading = false;
                loaded = false;
                // Built from Lifecycle.gActivity with the same listener and layout params as in
                // onCreate.
                bannerLayout = BannerLayoutFactory.createBannerLayout(Lifecycle.gActivity);
                bannerLayout.setLevelPlayBannerListener(bannerListener);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                // Put it in the layout
                ADFBannerAdView.getBannerView().addView(bannerLayout, 0, layoutParams);

            }

            state = stateHidden;
        }

        /**
         * Runs after each load callback. Example: in the requested state, a successful load with
         * wantsShow true shows the banner, while a failed load rebuilds the layout with retry set
         * and leaves it hidden until the next refresh or position request.
         */
        private void onLoadFinished() {
            if (state == stateRequested) {
                state = stateHidden;
                if (loaded) {
                    if (wantsShow) {
                        showBanner();
                    }
                } else {
                    recreateBanner(true);
                }
            }
        }

        /**
         * Clearing loaded means each load is shown once, so showing again after a dismissal needs
         * a new load.
         */
        private void showBanner() {
            state = stateShown;
            ADFBannerAdView.setBannerPosition(topPosition);
            ADFBannerAdView.showBannerView();

            loaded = false;
        }

        /**
         * While a load is in flight, this only sets the requested state, and that load's callback
         * then finishes the request.
         */
        private void requestBanner() {
            state = stateRequested;
            logDebug("AdFramework-IronSource:Banner:requestBanner");

            if (!loading) {
                logDebug("AdFramework-IronSource:Banner:requestBanner:not loading");

                if (!loaded) {
                    loading = true;
                    logDebug("AdFramework-IronSource:Banner:requestBanner:loadBanner");
                    IronSource.loadBanner(bannerLayout);
                } else {
                    // Already loaded: if a show is wanted, the banner is shown at once, moving the
                    // state to shown.
                    if (wantsShow) {
                        showBanner();
                    }
                }
            }
        }



        void refreshBanner() {
            // Starts a request only when idle: nothing is loading, no load is waiting to be shown
            // and no banner is on screen.
            if (!loading && !loaded && state != stateShown) {
                requestBanner();
            }
        }

        void dismissBanner() {
            // Discard request
            wantsShow = false;
            // Rebuilds only if the banner is requested or shown; a hidden banner is left as it is.
            recreateBanner(false);
        }

        void reportShowing(boolean showing, boolean top, int pixelHeight) {
            logDebug("AdFramework-IronSource:Banner:onBannerAdShowing:" + (showing ? "Yes" : "No") + " with height:" + pixelHeight);

            bridge.reportBannerShowing(showing, top, pixelHeight);
        }

        void setPosition(boolean top) {
            // Request banner at the given position
            wantsShow = true;
            // A shown banner is moved in place without reloading.
            if (state == stateShown) {
                if (topPosition != top)
                    ADFBannerAdView.setBannerPosition(top);
                topPosition = top;
            }
            // A hidden banner is shown from an existing load, or else requests a new one.
            if (state == stateHidden) {
                topPosition = top;
                if (loaded) {
                    showBanner();
                } else {
                    requestBanner();
                }
            }
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Changes with zero height, and any change while the banner is not shown, are ignored.
            int pixelHeight = bottom - top;
            if (pixelHeight > 0) {
                if (state == stateShown) {
                    measuredHeight = 0;
                    measuredWidth = 0;

                    logDebug("AdFramework-IronSource:Banner:Reported Height:" + pixelHeight);

                    // Prefers the size of the largest banner-like group inside the container over
                    // the container's own bounds.
                    if (measureBannerViews((ViewGroup) v)) {
                        logDebug("AdFramework-IronSource:Banner:Recalculated Height:" + measuredHeight);
                    } else {
                        // Fall back to the view's own size
                        measuredWidth = right - left;
                        measuredHeight = pixelHeight;
                    }


                    // Example: if the only candidate is an inner 728x90 group, v is sized to
                    // 728x90 and 90 is reported as the height.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(measuredWidth, measuredHeight);
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    v.setLayoutParams(layoutParams);


                    reportShowing(true, topPosition, measuredHeight);

                }

            }
        }
    }

    void logDebug(String message) {
        if (debugLogging) {
            Log.i("FatApp", message);
        }
    }

    /**
     * Reads the network and instance from info, so info must not be null. error is 0 except for
     * fail events.
     */
    void reportEvent(final AdInfo info, int type, int event, final int error) {
        bridge.sendEvent(type, event, info.getAdNetwork(), info.getInstanceId(), error);
    }

    void requestBannerLoad() {
        // Loads only when the banner is idle, as refreshBanner checks.
        bannerHandler.refreshBanner();
    }

    void hideBanner() {
        // Clears wantsShow as well, so a load that finishes later is not shown.
        bannerHandler.dismissBanner();
    }

    void setBannerPosition(boolean top) {
        bannerHandler.setPosition(top);
    }

}
