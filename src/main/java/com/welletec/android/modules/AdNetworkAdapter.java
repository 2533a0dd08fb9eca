/*
 * Passes ad commands and events between c and the ad networks held in instances, where each slot
 * matches that network's row in the list given to init. Outgoing calls put their arguments in an
 * Object array under an integer code and hand it to c, and isReady and isAdAvailable read element
 * 0 of the array c returns. Incoming commands arrive through dispatch and queryAdState, which read
 * positional parameters and route them to one indexed network, to every network, or to the
 * abstract hooks a subclass implements. Until init fills instances, the per-network commands do
 * nothing or answer false.
 */
package com.welletec.android.modules;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Keep;

import com.welletec.gametech.activity.Lifecycle;

import org.json.JSONException;

public abstract class AdNetworkAdapter {
    /**
     * Boxed values passed as the success argument of reportStatus: IronSourceAdapter.init reports
     * PROGRESS before setup, then SUCCESS or ERROR.
     */
    public static final Integer STATUS_INIT = 0;
    public static final Integer STATUS_PROGRESS = 1;
    public static final Integer STATUS_ERROR = 2;
    public static final Integer STATUS_SUCCESS = 3;

    public String currency;
    IronSourceAdApi[] instances;

    /**
     * Starts at 0 and becomes 1 only through dispatch code 11; subclasses read it during init.
     */
    protected int consentStatus;

    void reportStatus(Integer networkIndex, Integer success, String message) {
        c(0, new Object[] { networkIndex, success, message });
    }

    void changeAdState(Integer networkIndex, Integer adType, Boolean ready) {
        c(1, new Object[] { networkIndex, adType, ready });
    }

    void sendResult(Boolean result) {
        c(2, new Object[] { result });
    }

    public void reportRevenue(Double revenue, String currency, String network, Boolean isAdmob) {
        c(4, new Object[] { revenue, currency, network, isAdmob });
    }

    /**
     * Keep stops code shrinking from removing or renaming this private method. Each parameter is
     * read by position, so a value of another type throws ClassCastException, and codes not listed
     * here, including 9, do nothing.
     */
    @Keep
    private void dispatch(int code, Object[] parameters) throws JSONException {
        switch(code) {
            // parameters[0] is an array of per-network String arrays and parameters[1] the logging
            // flag; the rows are copied into a String[][] because the outer array is typed
            // Object[].
            case 0: {
                // Init
                String[][] networks = new String[((Object[])parameters[0]).length][];

                for(int i = 0; i < networks.length; i++) {
                    networks[i] = (String[])((Object[])parameters[0])[i];
                }

                init(networks, (Boolean)parameters[1]);

                break;
            }
            // parameters[0] is the network index and parameters[1] the ad type: 0 resets the
            // session, 1 requests rewarded availability, 2 loads an interstitial, and any other
            // type is ignored.
            case 1: {
                // Handle ad availablity changed
                if (instances != null && instances[(int)parameters[0]] != null) {
                    IronSourceAdApi adNetwork = instances[(int)parameters[0]];

                    switch ((int)parameters[1]) {
                        case 0:
                            adNetwork.onSessionReset();
                            break;
                        case 1:
                            adNetwork.requestRewardedAvailability();
                            break;
                        case 2:
                            adNetwork.loadInterstitial();
                            break;
                    }
                }
                break;
            }
            case 2: {
                // parameters[1] selects 0 to pick a rewarded placement, 1 to show a rewarded video
                // with parameters[3] and parameters[4], or 2 to show an interstitial with
                // parameters[3]; an interstitial that is not ready is answered with false.
                int engineType = (int)parameters[1];

                if (instances != null && instances[(int)parameters[0]] != null) {
                    IronSourceAdApi adNetwork = instances[(int)parameters[0]];
                    String placementID = (String)parameters[2];

                    switch (engineType) {
                        case 0:
                            adNetwork.onRewardedPlacementSelected(placementID);
                            break;
                        case 1:
                            // The currency is kept in the field, so it outlives this show request.
                            currency = (String)parameters[3];

                            adNetwork.showRewardedVideo(placementID, currency, (String)parameters[4]);
                            break;
                        case 2: {
                            if (!adNetwork.isInterstitialReady()) {
                                sendResult(false);
                                break;
                            }
                            adNetwork.showInterstitial(placementID, (String)parameters[3]);
                            break;
                        }
                    }
                } else if (engineType == 1 || engineType == 2) {
                    // With no network at that index, both show types still answer false, while
                    // picking a placement is dropped.
                    sendResult(false);
                }

                break;
            }
            case 3: {
                if (instances != null) {
                    IronSourceAdApi adNetwork = instances[(int)parameters[0]];
                    if(adNetwork != null) {
                        adNetwork.onPlacementChanged((String)parameters[1]);
                    }
                }
                break;
            }
            case 4: {
                // Banner state here and callback codes in case 5 go to every non-null network, not
                // to one index.
                if (instances != null) {
                    for (IronSourceAdApi adNetwork : instances) {
                        if (adNetwork != null) {
                            adNetwork.onBannerStateChanged((int) parameters[0]);
                        }
                    }
                }
                break;
            }
            case 5: {
                if (instances != null) {
                    for (IronSourceAdApi adNetwork : instances) {
                        if (adNetwork != null) {
                            adNetwork.onCallbackCode((int) parameters[0]);
                        }
                    }
                }
                break;
            }
            case 6: {
                setBannerPosition((boolean)parameters[0]);
                break;
            }
            case 7: {
                endSession();
                break;
            }
            case 8: {
                validateIntegration();
                break;
            }
            case 10: {
                startSession();
                break;
            }
            case 11: {
                // apply() updates the preferences in memory at once and writes them to disk in the
                // background.
                Boolean consentEnabled = (Boolean)parameters[0];
                SharedPreferences settings = Lifecycle.gActivity.getSharedPreferences("com.welletec.android.trunk",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt("SHARED_CONSENT_STATUS", consentEnabled ? 1 : 0);
                editor.apply();

                // IronSourceAdapter.init reads this field, so consent shapes SDK setup only if it
                // arrives before code 0.
                consentStatus = consentEnabled ? 1 : 0;

                setConsent(consentEnabled);

                break;
            }
            case 12: {
                setNetworkStateTracking((boolean)parameters[0]);
                break;
            }
            case 13: {
                setDoNotSell((boolean)parameters[0]);
                break;
            }
            case 14: {
                enableTestSuite();
                break;
            }
            case 15: {
                launchTestSuite();
                break;
            }
        }
    }

    @Keep
    private boolean queryAdState(int code, Object[] parameters) {
        // Only code 9 is answered. It returns true at the first network that reports the placement
        // uncapped: type 1 asks about rewarded, type 2 about interstitial. With instances {null,
        // n} and type 2, slot 0 is skipped and the answer is
        // n.isInterstitialUncapped(placementID); a null instances array gives false.
        switch(code) {
            case 9: {
                // Ad availability for the given engine type and placement
                int engineType = (int)parameters[0];
                String placementID = (String)parameters[1];

                if(instances != null) {
                    for(int i = 0; i < instances.length; i++) {
                        if(instances[i] != null) {
                            switch(engineType) {
                                case 1: {
                                    if(instances[i] != null && instances[i].isRewardedPlacementUncapped(placementID)) {
                                        return true;
                                    }
                                    break;
                                }
                                case 2: {
                                    if(instances[i] != null && instances[i].isInterstitialUncapped(placementID)) {
                                        return true;
                                    }
                                    break;
                                }
                                default:
                                    // Any other engine type counts as available once a network exists
                                    return true;
                            }
                        }
                    }
                }

                return false;
            }
        }

        return false;
    }

    /**
     * The element is unboxed, so a null array or a null element throws.
     */
    public boolean isReady() {
        return (boolean) c(7, null)[0];
    }

    public void sendEvent(int adType, int eventCode, String adNetwork, String instanceId, int errorCode) {
        c(11, new Object[] { adType, eventCode, adNetwork, instanceId, errorCode });
    }

    public boolean isAdAvailable() {
        return (boolean) c(6, null)[0];
    }

    public void reportBannerShowing(boolean showing, boolean top, int pixelHeight) {
        c(8, new Object[] {showing, top, pixelHeight});
    }

    public void reportBannerClick() {
        c(10, null);
    }

    abstract void startSession();
    abstract void validateIntegration();
    abstract void endSession();
    abstract void enableTestSuite();
    abstract void launchTestSuite() throws JSONException;
    abstract void setDoNotSell(boolean doNotSell);
    abstract void setConsent(boolean consent);
    abstract void setNetworkStateTracking(boolean trackingNetworkState);
    abstract void setBannerPosition(boolean top);
    abstract void init(String[][] network, boolean logging);
    /**
     * Compares column 0 of each row exactly and returns the first match, or -1 when nothing
     * matches or the list is empty.
     */
    protected int findNetworkIndex(String[][] network, String networkName) {
        for(int i = 0; i < network.length; i++) {
            if(network[i][0].equals(networkName)) {
                return i;
            }
        }
        return -1;
    }

    /* Native interface */
    private native Object[] c(int code, Object[] parameters);
}
