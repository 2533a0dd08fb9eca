/*
 * Robolectric tests that call GameServicesBridge's static entry points as the game would. They
 * check the UnitySendMessage lines printed, the activities started for result, the dialogs shown,
 * and the scores, steps and unlocks recorded in the Games class. Each test launches through
 * Launcher.launch, whose game-services initialize registers for sign-in and reports the starting
 * state. Sign-in and game screens are answered through the activity shadow, and icon work off the
 * main thread is awaited with waitUntil. setUp rebuilds every piece of static state, because the
 * controller, the sign-in client and the Games data all outlive a single test.
 */
package com.welletec.gametech;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;

import com.welletec.android.modules.IronSourceAdapter;
import com.welletec.app.Launcher;
import com.welletec.app.UnityPlayerLifecycleActivity;
import com.welletec.gametech.activity.Lifecycle;
import com.welletec.gametech.activity.lifecycle.LifecycleActors;
import com.welletec.gametech.gameservices.localisation.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;

/** Sign-in, leaderboards, achievements and player info, as Unity calls the bridge. */
@RunWith(RobolectricTestRunner.class)
public class GameServicesBridgeTest {
    private static final String BOARD = "LEADERBOARD_ID_PLACEHOLDER";
    private static final String STEPPED = "ACHIEVEMENT_ID_PLACEHOLDER_1";
    private static final String PLAIN = "ACHIEVEMENT_ID_PLACEHOLDER_2";
    /**
     * This data names account a1. It serves as a sign-in screen result and, through
     * getSignedInAccountFromIntent, keeps an account before launch.
     */
    private static final Intent ACCOUNT = new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT_ID, "a1");
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * The stream is captured when the instance is built, before setUp swaps in the buffer, so
     * tearDown restores the real stream.
     */
    private final PrintStream stdout = System.out;
    private ActivityController<UnityPlayerLifecycleActivity> controller;
    private Activity activity;

    @Before
    public void setUp() throws ReflectiveOperationException {
        Lifecycle.gActors = new LifecycleActors();
        GameServicesController.instance.setListener(null);
        // Signing out removes any account an earlier test kept, so each test starts signed out.
        GoogleSignIn.getClient(null, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut();
        // These controller fields carry achievement progress and pending tasks across tests.
        // set(null, ...) works because they are static.
        for (String name : new String[] {"achievementSteps", "loadTask", "currentPlayerTask"}) {
            Field field = GameServicesController.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        GoogleApiAvailability.status = ConnectionResult.SUCCESS;
        Games.currentPlayer = new Player("p1", "Ann", null);
        // The incremental achievement has 10 steps and the standard one has none; the percentages
        // below are converted against these.
        Games.achievements = Arrays.asList(new Achievement(STEPPED, Achievement.TYPE_INCREMENTAL, 10),
                new Achievement(PLAIN, Achievement.TYPE_STANDARD, 0));
        Games.submittedScores.clear();
        Games.achievementSteps.clear();
        Games.unlockedAchievements.clear();
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void tearDown() {
        System.setOut(stdout);
    }

    private void launch() {
        controller = Launcher.launch(new IronSourceAdapter());
        activity = controller.get();
    }

    private boolean heard(String method, String arg) {
        // Matches one call exactly as it is printed, with the argument string as the last part.
        return out.toString().contains("UnitySendMessage(GameServicesManager, " + method + ", " + arg + ")");
    }

    /**
     * Idles first so any queued start has happened. getNextStartedActivityForResult also removes
     * the intent, so each start can be checked only once.
     */
    private Intent started(int requestCode) {
        shadowOf(getMainLooper()).idle();
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    /** Answers the sign-in screen that was started with the given result. */
    private void signInResult(Intent data) {
        // Answers the next started screen with RESULT_OK and idles, so the bridge's result
        // handling and anything it posts have run.
        shadowOf(activity).receiveResult(started(262145), Activity.RESULT_OK, data);
        shadowOf(getMainLooper()).idle();
    }

    private void waitUntil(BooleanSupplier condition) {
        // Gives background work up to five seconds while idling the main looper. The final assert
        // turns a timeout into a failure instead of a hang.
        long end = System.nanoTime() + 5_000_000_000L;
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.yield();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static Uri pngFile() throws Exception {
        File file = File.createTempFile("icon", ".png");
        file.deleteOnExit();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            // A 4 by 4 bitmap is enough for a real PNG, whose encoding starts with the signature
            // checked later.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void resumeSignsInSilentlyWithTheKeptAccount() {
        launch();
        // With no kept account, launch reports state 0 and a failed authentication.
        assertTrue(heard("refreshSignInState", "0") && heard("onAuthenticationFailed", ""));
        GoogleSignIn.getSignedInAccountFromIntent(ACCOUNT);
        out.reset();
        // With a kept account, a resume signs in without a screen and reports the player as id,
        // name and icon, with null when there is no icon.
        controller.pause().resume();
        shadowOf(getMainLooper()).idle();
        assertTrue(heard("refreshSignInState", "1"));
        assertTrue(heard("onAuthenticationSuccess", "p1,Ann,null"));
    }

    @Test
    public void initializeWithoutServicesShowsTheErrorDialogAndRegistersNothing() {
        GoogleApiAvailability.status = ConnectionResult.SERVICE_MISSING;
        launch();
        // Missing services show the error dialog. After that, signIn starts nothing and no sign-in
        // state is ever sent.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        GameServicesBridge.signIn();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertFalse(out.toString().contains("refreshSignInState"));
    }

    @Test
    public void signInStartsTheScreenUnlessAnAccountIsKeptAndSignOutEnds() {
        launch();
        out.reset();
        GameServicesBridge.signIn();
        signInResult(ACCOUNT);
        assertTrue(heard("refreshSignInState", "1") && heard("onAuthenticationSuccess", "p1,Ann,null"));
        GameServicesBridge.signIn();
        shadowOf(getMainLooper()).idle();
        // With an account already kept, a second signIn starts no screen.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        out.reset();
        GameServicesBridge.signOut();
        shadowOf(getMainLooper()).idle();
        assertTrue(heard("refreshSignInState", "0") && heard("onAuthenticationFailed", ""));
    }

    @Test
    public void failedSignInShowsTheMessageExceptWhenCancelled() {
        launch();
        // Each code is paired with a message, and the last pair has no message.
        int[] codes = {12501, 12502, 7, 7};
        String[] messages = {"cancelled", "cancelled", "boom", null};
        for (int i = 0; i < codes.length; i++) {
            out.reset();
            GameServicesBridge.signIn();
            signInResult(new Intent().putExtra(GoogleSignIn.EXTRA_STATUS_CODE, codes[i])
                    .putExtra(GoogleSignIn.EXTRA_STATUS_MESSAGE, messages[i]));
            assertTrue(heard("refreshSignInState", "0") && heard("onAuthenticationFailed", ""));
            // The first two codes must show no dialog, and they come first because
            // getLatestAlertDialog would return any earlier dialog. Code 7 shows its message, or
            // the R.string.a text when the message is null.
            if (i < 2) {
                assertNull(ShadowAlertDialog.getLatestAlertDialog());
            } else {
                assertEquals(i == 2 ? "boom" : activity.getString(R.string.a),
                        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            }
        }
    }

    @Test
    public void leaderboardIsQueuedUntilSignInAndScoresNeedIt() {
        launch();
        GameServicesBridge.submitScore(0, 7, 1);
        // A score sent before sign-in fails at once.
        assertTrue(heard("onSubmitScoreFailed", ""));
        // A leaderboard request made before sign-in is held, and its screen starts once sign-in
        // succeeds. Index -1 and index 0 both open BOARD.
        GameServicesBridge.showLeaderboard(-1);
        signInResult(ACCOUNT);
        assertEquals(BOARD, started(262155).getStringExtra(Games.EXTRA_LEADERBOARD_ID));
        GameServicesBridge.showLeaderboard(0);
        assertEquals(BOARD, started(262155).getStringExtra(Games.EXTRA_LEADERBOARD_ID));
        // 500 is stored as the score for BOARD, and the third argument is stored as its tag
        // string.
        GameServicesBridge.submitScore(0, 500, 3);
        assertTrue(heard("onSubmitScoreSuccess", "0,500"));
        assertEquals(500L, (long) Games.submittedScores.get(BOARD));
        assertEquals("3", Games.submittedScoreTags.get(BOARD));
    }

    @Test
    public void achievementsAreQueuedAndProgressSetsStepsOrUnlocks() {
        launch();
        GameServicesBridge.showAchievements();
        signInResult(ACCOUNT);
        started(262154);
        // 50 percent of the 10 steps sets 5 steps, and the progress is echoed with six decimals.
        GameServicesBridge.reportAchievementProgress(0, 50);
        assertTrue(heard("onAchievementProgressChanged", "0,50.000000"));
        assertEquals(5, (int) Games.achievementSteps.get(STEPPED));
        out.reset();
        // A standard achievement below 100 percent sends nothing and stays locked. 150 is echoed
        // as 100 and unlocks it.
        GameServicesBridge.reportAchievementProgress(1, 99);
        assertFalse(out.toString().contains("onAchievementProgressChanged"));
        assertFalse(Games.unlockedAchievements.contains(PLAIN));
        GameServicesBridge.reportAchievementProgress(1, 150);
        assertTrue(heard("onAchievementProgressChanged", "1,100.000000"));
        assertTrue(Games.unlockedAchievements.contains(PLAIN));
        out.reset();
        // In the batch, the standard achievement at 20 sends nothing, and 30 percent of 10 gives 3
        // steps, so only one line is printed.
        GameServicesBridge.reportAchievementsProgress(new int[] {1, 0}, new double[] {20, 30});
        assertEquals(3, (int) Games.achievementSteps.get(STEPPED));
        assertEquals("UnitySendMessage(GameServicesManager, onAchievementProgressChanged, 0,30.000000)",
                out.toString().trim());
    }

    @Test
    public void progressIsNotSentBeforeTheAchievementsLoad() {
        launch();
        GameServicesBridge.signIn();
        // The result is answered without idling, so the achievement load started by sign-in has
        // not finished when progress arrives.
        shadowOf(activity).receiveResult(started(262145), Activity.RESULT_OK, ACCOUNT);
        out.reset();
        GameServicesBridge.reportAchievementProgress(0, 50);
        // Before the load completes nothing at all is printed. Once idling finishes the load, the
        // same call echoes its progress.
        assertEquals("", out.toString());
        shadowOf(getMainLooper()).idle();
        GameServicesBridge.reportAchievementProgress(0, 50);
        assertTrue(heard("onAchievementProgressChanged", "0,50.000000"));
    }

    @Test
    public void playerInfoCarriesTheIconAsBase64Png() throws Exception {
        Games.currentPlayer = new Player("p1", "Ann", pngFile());
        // Keeping the account before launch makes launch sign in by itself. The icon is encoded
        // off the main thread, so the test waits for the success line.
        GoogleSignIn.getSignedInAccountFromIntent(ACCOUNT);
        launch();
        waitUntil(() -> out.toString().contains("onAuthenticationSuccess"));
        // base64 of the PNG signature
        assertTrue(out.toString().contains("onAuthenticationSuccess, p1,Ann,iVBORw0KGgo"));
    }

    @Test
    public void aPlayerLookupEndingAfterTheActivityIsGoneLoadsNoIcon() throws Exception {
        Games.currentPlayer = new Player("p1", "Ann", pngFile());
        launch();
        GameServicesBridge.signIn();
        // Sign-in is answered without idling, and the activity is destroyed before the posted work
        // runs, so no success is sent.
        shadowOf(activity).receiveResult(started(262145), Activity.RESULT_OK, ACCOUNT);
        controller.pause().stop().destroy();
        shadowOf(getMainLooper()).idle();
        assertFalse(out.toString().contains("onAuthenticationSuccess"));
    }

    @Test
    public void anIconWithoutIntrinsicSizeIsEncodedToo() {
        List<String> results = Collections.synchronizedList(new ArrayList<>());
        // A ColorDrawable reports no intrinsic size, yet it still encodes to a PNG. The list is
        // synchronized because the callback may come from another thread.
        IconLoader.encodeAsync(new ColorDrawable(Color.RED), results::add);
        waitUntil(() -> results.size() == 1);
        assertTrue(results.get(0).startsWith("iVBORw0KGgo"));
    }

    @Test
    public void twoRequestsForOneIconLoadItOnce() throws Exception {
        launch();
        Player player = new Player("p2", "Bo", pngFile());
        Executor executor = IconLoader.executor;
        int[] encodes = {0};
        // Wraps the loader's executor to count submitted tasks. The finally block restores it so
        // later tests get the original.
        IconLoader.executor = task -> {
            encodes[0]++;
            executor.execute(task);
        };
        List<String> results = Collections.synchronizedList(new ArrayList<>());
        try {
            // Two requests for the same player submit a single encode, and both callbacks receive
            // the same string.
            GameServicesController.instance.new PlayerIconRequest(results::add, player).loadIcon();
            GameServicesController.instance.new PlayerIconRequest(results::add, player).loadIcon();
            waitUntil(() -> results.size() == 2);
        } finally {
            IconLoader.executor = executor;
        }
        assertEquals(1, encodes[0]);
        assertEquals(results.get(0), results.get(1));
    }
}
