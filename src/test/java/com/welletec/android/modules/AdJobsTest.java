/*
 * Robolectric tests that drive IronSourceAdapter the way the native side does, through
 * Launcher.call into its private dispatch and queryAdState methods, and check the lines printed
 * for native callbacks and SDK calls. Each test starts the activity through Launcher.launch, which
 * runs the adapter's init with the standard ironsource row. It then sends numbered dispatch codes
 * and reads printed() between steps, so each assert sees only the output since the last read.
 * UnityHost resets the capture and the static IronSource and adapter flags before each test; the
 * tests set those flags to choose fill, show failure and the order of reward and close.
 */
package com.welletec.android.modules;

import static android.os.Looper.getMainLooper;
import static com.welletec.app.Launcher.call;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import com.facebook.ads.AdSettings;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.welletec.app.Launcher;
import com.welletec.app.UnityHost;
import com.welletec.app.UnityPlayerLifecycleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdJobsTest extends UnityHost {
    /**
     * JUnit builds a new instance for each test method, so every test gets a fresh adapter;
     * controller is set only once start() has launched.
     */
    private final IronSourceAdapter adapter = new IronSourceAdapter();
    private ActivityController<UnityPlayerLifecycleActivity> controller;

    private void start() {
        controller = Launcher.launch(adapter);
    }

    private void dispatch(int code, Object... parameters) {
        // The varargs become the single Object[] that the private method receives. Launcher.call
        // idles the main looper afterwards, so posted callbacks have printed before the next
        // assert.
        call(adapter, "dispatch", code, parameters);
    }

    private boolean available(int engine, String placement) {
        return (Boolean) call(adapter, "queryAdState", 9, new Object[] {engine, placement});
    }

    @Test
    public void initReportsProgressThenSuccessAndForwardsPauseAndResume() {
        start();
        String out = printed();
        // Init must print a progress report carrying the application key before the success
        // report, and the indexOf comparison checks that order.
        int progress = out.indexOf("native c(0, [0, 1, app-key-1])");
        assertTrue(progress >= 0 && out.indexOf("native c(0, [0, 3, Succeeded])") > progress);
        // Without a consent dispatch before init, AdSettings' data processing options end up as
        // exactly LDU.
        assertArrayEquals(new String[] {"LDU"}, AdSettings.dataProcessingOptions);

        // Activity pause and resume must reach the SDK's onPause and onResume.
        controller.pause();
        assertTrue(printed().contains("IronSource.onPause"));
        controller.resume();
        assertTrue(printed().contains("IronSource.onResume"));
    }

    @Test
    public void initRulesForConsentMissingRowAndSdkFailure() {
        // Sending dispatch 11 with true before launch makes init leave the data processing options
        // empty, unlike the LDU result in the test above.
        dispatch(11, true);
        start();
        assertArrayEquals(new String[0], AdSettings.dataProcessingOptions);

        // Discards the launch output so the asserts below see only the second init.
        printed();
        // A second init whose only row is not named ironsource prints no init report and leaves
        // availability false.
        call(adapter, "dispatch", 0, new Object[] {new Object[] {new String[] {"other", "k", "id"}}, false});
        assertFalse(printed().contains("native c(0"));
        assertFalse(available(3, "any"));
        // Without an ironsource row, session, position and ad-state calls do nothing, and a show gets false
        dispatch(10);
        dispatch(6, true);
        dispatch(7);
        dispatch(1, 0, 1);
        dispatch(2, 0, 1, "", "user-1", "");
        assertTrue(printed().contains("native c(2, [false])"));

        call(adapter, "dispatch", 0, new Object[] {new Object[] {new String[] {"ironsource", "", "id"}}, false});
        assertTrue(printed().contains("native c(0, [0, 2, Missing application key])"));
    }

    @Test
    public void rewardedShowGivesResultThenRevenue() {
        start();
        // With this flag set, the load below reports true.
        ShadowAdNetworkAdapter.adAvailable = true;
        printed();
        dispatch(1, 0, 1);
        assertTrue(printed().contains("native c(1, [0, 1, true])"));

        // The show asks the SDK for placement Level. The result report must come before the reward
        // report of 10.0 Coins.
        dispatch(2, 0, 1, "", "user-1", "Level");
        String out = printed();
        assertTrue(out.contains("IronSource.showRewardedVideo(Level)"));
        int result = out.indexOf("native c(2, [true])");
        assertTrue(result >= 0 && out.indexOf("native c(4, [10.0, Coins, null, false])") > result);
        assertTrue(out.contains("native c(11, [2, 10, ironSource, 0, 0])"));
    }

    @Test
    public void rewardedCloseFirstWaitsForTheRewardOrTwoSeconds() {
        start();
        // The reward now arrives after the close, so the adapter must hold the result until the
        // reward comes.
        IronSource.rewardAfterClose = true;
        dispatch(2, 0, 1, "", "user-1", "");
        String out = printed();
        // The ad event is printed before the result, which shows that the result waited for the
        // reward that followed the close. The reward carries 1.0 and the user id.
        assertTrue(out.indexOf("native c(11, [2, 10") < out.indexOf("native c(2, [true])"));
        assertTrue(out.contains("native c(4, [1.0, user-1, null, false])"));

        // A close whose reward never comes: the result after 2 s, with revenue 0
        ((IronSourceAdController) adapter.instances[0]).rewardedHandler.rewardListener.onAdClosed(new AdInfo("n", "i"));
        // idle runs only tasks already due, so the two-second fallback has not fired and no result
        // is printed yet.
        shadowOf(getMainLooper()).idle();
        assertFalse(printed().contains("native c(2"));
        // Moving the looper clock forward two seconds fires the fallback, which sends the result
        // true with a reward of 0.0.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        out = printed();
        assertTrue(out.contains("native c(2, [true])") && out.contains("native c(4, [0.0, user-1, null, false])"));
    }

    @Test
    public void rewardedWithoutFillOrWithAFailedShowGivesFalse() {
        start();
        // With no fill the show answers false at once.
        IronSource.fill = false;
        printed();
        dispatch(2, 0, 1, "", "user-1", "");
        assertTrue(printed().contains("native c(2, [false])"));

        IronSource.fill = true;
        // With fill but a failing show, the answer is still false, and an ad event carrying 3 and
        // 509 is reported.
        IronSource.showFails = true;
        dispatch(2, 0, 1, "", "user-1", "");
        String out = printed();
        assertTrue(out.contains("native c(2, [false])") && out.contains("native c(11, [2, 3, ironSource, 0, 509])"));
    }

    @Test
    public void interstitialLoadShowCloseAndReload() {
        start();
        printed();
        // Showing an interstitial before any load answers false.
        dispatch(2, 0, 2, "", "");
        assertTrue(printed().contains("native c(2, [false])"));

        dispatch(1, 0, 2);
        assertTrue(printed().contains("native c(1, [0, 2, true])"));

        dispatch(2, 0, 2, "", "");
        String out = printed();
        // indexOf equal to lastIndexOf means the event starting with [4, 2, is printed exactly
        // once. The result must fall between that event and the [4, 10, event.
        assertEquals(out.indexOf("native c(11, [4, 2,"), out.lastIndexOf("native c(11, [4, 2,"));
        int result = out.indexOf("native c(2, [true])");
        assertTrue(result > out.indexOf("native c(11, [4, 2,") && out.indexOf("native c(11, [4, 10,") > result);
        // The reload after a show is delayed, and nothing is requested until the clock moves one
        // second.
        assertFalse(out.contains("IronSource.loadInterstitial"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(printed().contains("IronSource.loadInterstitial"));

        // A load with no fill answers false.
        IronSource.fill = false;
        dispatch(1, 0, 2);
        assertTrue(printed().contains("native c(1, [0, 2, false])"));
    }

    @Test
    public void bannerLoadsShowsMovesReportsHeightHidesAndClicks() {
        start();
        // The activity wraps the game view in a frame whose second child is the banner column, as
        // LifecycleTest.theBannerFrameWrapsTheGameView checks.
        ViewGroup frame = (ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        LinearLayout column = (LinearLayout) frame.getChildAt(1);
        printed();
        dispatch(10);
        // Loading the banner reports true but does not attach the banner view to any parent yet.
        assertTrue(printed().contains("native c(1, [0, 3, true])"));
        assertEquals(null, ADFBannerAdView.getBannerView().getParent());

        // With true, a Space comes first and the banner sits after it, and the report carries
        // true, true and 50.
        dispatch(6, true);
        assertTrue(column.getChildAt(0) instanceof Space);
        assertEquals(ADFBannerAdView.getBannerView(), column.getChildAt(1));
        assertTrue(printed().contains("native c(8, [true, true, 50])"));

        // With false, the banner stays at index 1 and a Space follows it.
        dispatch(6, false);
        assertEquals(ADFBannerAdView.getBannerView(), column.getChildAt(1));
        assertTrue(column.getChildAt(2) instanceof Space);

        ViewGroup layout = (ViewGroup) ADFBannerAdView.getBannerView().getChildAt(0);
        // Clicking the first child of the banner's inner layout sends a click report with null
        // arguments and an ad event.
        layout.getChildAt(0).performClick();
        String out = printed();
        assertTrue(out.contains("native c(10, null)") && out.contains("native c(11, [6, 1, ironSource, 0, 0])"));

        // Hiding reports false, false and 0, leaves one child in the column, and replaces the
        // banner's inner layout.
        dispatch(7);
        assertTrue(printed().contains("native c(8, [false, false, 0])"));
        assertEquals(1, column.getChildCount());
        assertTrue(ADFBannerAdView.getBannerView().getChildAt(0) != layout);
    }

    @Test
    public void bannerKeepsItsPlaceThroughARotation() {
        start();
        dispatch(10);
        Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // After a change to landscape the loaded banner still shows, with the same 50 in its
        // report.
        controller.configurationChange(landscape);
        printed();
        dispatch(6, false);
        assertTrue(printed().contains("native c(8, [true, false, 50])"));
    }

    @Test
    public void availabilityFollowsCappingAndNetworks() {
        // Before launch nothing is available.
        assertFalse(available(1, "Level"));
        start();
        // A capped placement turns off availability for engines 1 and 2 but not for engine 3, and
        // other placements stay available.
        IronSource.cappedPlacements.add("Level");
        assertFalse(available(1, "Level"));
        assertFalse(available(2, "Level"));
        assertTrue(available(1, "Home"));
        assertTrue(available(2, "Home"));
        assertTrue(available(3, "Level"));
    }

    @Test
    public void privacySettingsAreStoredAndReachTheSdk() {
        start();
        printed();
        dispatch(11, true);
        // Consent given as true is stored as 1 in the app's private preferences, and -1 would mean
        // the key is missing.
        assertEquals(1, controller.get().getSharedPreferences("com.welletec.android.trunk", Context.MODE_PRIVATE)
                .getInt("SHARED_CONSENT_STATUS", -1));
        dispatch(13, true);
        dispatch(12, true);
        // Codes 11, 13 and 12 between them reach the SDK as consent, do_not_sell metadata and
        // network-state tracking.
        String out = printed();
        assertTrue(out.contains("IronSource.setConsent(true)"));
        assertTrue(out.contains("IronSource.setMetaData(do_not_sell, true)"));
        assertTrue(out.contains("IronSource.shouldTrackNetworkState(true)"));
    }

    @Test
    public void integrationToolsReachTheSdk() {
        start();
        printed();
        dispatch(8);
        // The integration check runs against the activity.
        assertTrue(printed().contains("IntegrationHelper.validateIntegration(UnityPlayerLifecycleActivity)"));
        dispatch(14);
        dispatch(15);
        // Only the next started activity is checked, and it must carry the SDK's test-suite
        // action.
        Intent suite = shadowOf(controller.get().getApplication()).getNextStartedActivity();
        assertEquals("com.ironsource.mediationsdk.TEST_SUITE", suite.getAction());
    }
}
