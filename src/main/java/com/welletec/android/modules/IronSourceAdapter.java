/*
 * Implements the adapter hooks for IronSource, the only network this class creates. init gives
 * each configured network a slot, puts an IronSourceAdController at the row named "ironsource",
 * starts the SDK and forwards the activity's pause and resume to it. The session and banner hooks
 * reach that controller through ironSourceIndex, and the other hooks call the IronSource SDK
 * directly.
 */
package com.welletec.android.modules;

import android.content.ContentResolver;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.Keep;

import com.facebook.ads.AdSettings;
import com.welletec.gametech.activity.Lifecycle;
import com.welletec.gametech.activity.lifecycle.DefaultLifecycleActor;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;

import org.json.JSONException;

public class IronSourceAdapter extends AdNetworkAdapter {
    /**
     * Static, so every adapter object shares it; it is -1 after init when no row is named
     * "ironsource".
     */
    public static int ironSourceIndex;

    @Override
    @Keep
    void init(String[][] network, boolean logging) {
        // This replaces any earlier array, so every slot starts null.
        instances = new IronSourceAdApi[network.length];

        ironSourceIndex = findNetworkIndex(network, "ironsource");
        if(ironSourceIndex >= 0) {
            IronSourceAdController ironsource = new IronSourceAdController(this, logging);
            instances[ironSourceIndex] = ironsource;
            String[] networkDetails = network[ironSourceIndex];

            // Column 1 holds the application key and column 2 the advertising ID, which is used as
            // the user ID only on Amazon devices.
            String applicationKey = networkDetails[1];
            String advertisingID = networkDetails[2];

            if ("Amazon".equals(Build.MANUFACTURER)) {
                final ContentResolver cr = Lifecycle.gApplicationContext.getContentResolver();
                // The default 2 covers a missing setting; only 0 lets the device's own advertising
                // ID replace the configured one.
                int isLAT = Settings.Secure.getInt(cr, "limit_ad_tracking", 2);
                if (isLAT == 0) {
                    advertisingID = Settings.Secure.getString(cr, "advertising_id");
                }
            }

            // A RuntimeException from any step below is reported as STATUS_ERROR with its message,
            // and then no lifecycle actor is added.
            try {
                reportStatus(ironSourceIndex, STATUS_PROGRESS, applicationKey);

                if("Amazon".equals(Build.MANUFACTURER)) {
                    IronSource.setUserId(advertisingID);
                }

                // IronSource ad format handlers
                IronSource.setLevelPlayRewardedVideoListener(ironsource.rewardedHandler.rewardListener);
                IronSource.setLevelPlayInterstitialListener(ironsource.interstitialHandler.interstitialListener);

                IronSource.setAdaptersDebug(logging);

                // Unless consent arrived first, the "LDU" option with two zero arguments is
                // applied.
                if (consentStatus == 1) {
                    AdSettings.setDataProcessingOptions(new String[] {});
                } else {
                    AdSettings.setDataProcessingOptions(new String[] { "LDU" }, 0, 0);
                }

                IronSource.init(Lifecycle.gActivity, applicationKey);

                // Each successful init adds one more actor that forwards pause and resume to the
                // SDK.
                Lifecycle.gActors.addActor(new DefaultLifecycleActor() {
                    @Override
                    public void onPause() {
                        super.onPause();

                        IronSource.onPause(Lifecycle.gActivity);
                    }

                    @Override
                    public void onResume() {
                        super.onResume();

                        IronSource.onResume(Lifecycle.gActivity);
                    }
                });

                reportStatus(ironSourceIndex, STATUS_SUCCESS, "Succeeded");
            } catch(RuntimeException e) {
                reportStatus(ironSourceIndex, STATUS_ERROR, e.getLocalizedMessage());
            }
        }
    }

    @Override
    void startSession() {
        // Checking the index first avoids reading instances[-1] when no IronSource row exists.
        if (instances != null && ironSourceIndex >= 0) {
            if (instances[ironSourceIndex] != null) {
                ((IronSourceAdController)instances[ironSourceIndex]).requestBannerLoad();
            }
        }
    }

    @Override
    void validateIntegration() {
        IntegrationHelper.validateIntegration(Lifecycle.gActivity);
    }

    @Override
    void endSession() {
        if (instances != null && ironSourceIndex >= 0) {
            if (instances[ironSourceIndex] != null) {
                ((IronSourceAdController)instances[ironSourceIndex]).hideBanner();
            }
        }
    }

    @Override
    void enableTestSuite() {
        IronSource.setMetaData("is_test_suite", "enable");
    }

    @Override
    void launchTestSuite() throws JSONException {
        IronSource.launchTestSuite(Lifecycle.gActivity);
    }

    @Override
    void setDoNotSell(boolean doNotSell) {
        IronSource.setMetaData("do_not_sell", doNotSell ? "true" : "false");
    }

    @Override
    void setConsent(boolean consent) {
        IronSource.setConsent(consent);
    }

    @Override
    void setNetworkStateTracking(boolean trackingNetworkState) {
        IronSource.shouldTrackNetworkState(Lifecycle.gApplicationContext, trackingNetworkState);
    }

    @Override
    void setBannerPosition(boolean top) {
        if (instances != null && ironSourceIndex >= 0) {
            if (instances[ironSourceIndex] != null) {
                ((IronSourceAdController)instances[ironSourceIndex]).setBannerPosition(top);
            }
        }
    }
}
