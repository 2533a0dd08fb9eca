/*
 * Exposes Google Play Games sign-in, leaderboards and achievements to Unity as static methods, and
 * reports outcomes back by sending messages to the GameServicesManager object. initialize checks
 * Play Services and, when they are available, registers a GoogleSignInActor with the shared actors
 * on the gHandler thread. That actor builds the sign-in client in onCreate and hands
 * GameServicesController a listener that starts interactive sign-in or signs out. It also
 * refreshes the sign-in state with a silent sign-in on every onResume. The other static methods
 * map Unity's integer indices to leaderboard or achievement ids, delegate to
 * GameServicesController.instance and turn its string results into Unity messages.
 */
package com.welletec.gametech;

import static com.welletec.gametech.activity.Lifecycle.gActivity;
import static com.welletec.gametech.activity.Lifecycle.gActors;
import static com.welletec.gametech.activity.Lifecycle.gHandler;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Keep;

import com.welletec.gametech.activity.lifecycle.DefaultLifecycleActor;
import com.welletec.gametech.activity.lifecycle.LifecycleActor;
import com.welletec.gametech.gameservices.localisation.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.unity3d.player.UnityPlayer;

@Keep
@SuppressWarnings("unused")
public class GameServicesBridge {
    @Keep
    public static final String providerName = "GooglePlay";
    @Keep
    public static final boolean enabled = true;
    /**
     * Key name of the flag recording an earlier Google Play Games sign-in
     */
    @Keep
    public static final String loggedInBeforeKey = "GPGS_Logged_In_Before";

    /**
     * Request codes passed to the error dialog and to startActivityForResult; onActivityResult
     * recognises the sign-in result by signInRequestCode alone.
     */
    private static final int errorDialogRequestCode = 262146;
    private static final int signInRequestCode = 262145;
    @Keep
    public static final String[] targetScenes = {"Main"};
    @Keep
    public static final int[] initialStates = {0};
    @Keep
    public static final int[] alternateStates = {2};
    @Keep
    public static final int[] fallbackStates = {0};
    /**
     * Indexed by the leaderboard index Unity passes; an index past the end throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] leaderboardIds =
    {
        "LEADERBOARD_ID_PLACEHOLDER"
    };
    @Keep
    public static final String[] unlockTypes =
    {
        "UNLOCK_ALL_BRONZE_BOARDS",
        "UNLOCK_ALL_SILVER_BOARDS",
        "UNLOCK_ALL_GOLD_BOARDS",
        "UNLOCK_ALL_PLATINUM_BOARDS",
        "UNLOCK_ALL_DIAMOND_BOARDS",
        "UNLOCK_A_PREMIUM_CHARACTER",
        "UNLOCK_A_CHARACTER",
        "UNLOCK_15_CHARACTERS",
        "UNLOCK_ALL_CHARACTERS_AND_BOARDS",
        "UNLOCK_A_BOARD",
        "UNLOCK_8_BOARDS",
        "UNLOCK_ALL_BOARDS"
    };
    /**
     * Indexed by the achievement index Unity passes; the same index is echoed back to Unity in the
     * result string.
     */
    private static final String[] achievementsIds =
    {
        "ACHIEVEMENT_ID_PLACEHOLDER_1",
        "ACHIEVEMENT_ID_PLACEHOLDER_2",
        "ACHIEVEMENT_ID_PLACEHOLDER_3",
        "ACHIEVEMENT_ID_PLACEHOLDER_4",
        "ACHIEVEMENT_ID_PLACEHOLDER_5",
        "ACHIEVEMENT_ID_PLACEHOLDER_6",
        "ACHIEVEMENT_ID_PLACEHOLDER_7",
        "ACHIEVEMENT_ID_PLACEHOLDER_8",
        "ACHIEVEMENT_ID_PLACEHOLDER_9",
        "ACHIEVEMENT_ID_PLACEHOLDER_10",
        "ACHIEVEMENT_ID_PLACEHOLDER_11",
        "ACHIEVEMENT_ID_PLACEHOLDER_12"
    };

    @Keep
    public static void initialize() {
        // If Google Play Services is available, make sure lifecycle-driven sign-in are hooked up, otherwise
        // prompt the user to update Google Play Services

        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int status = availability.isGooglePlayServicesAvailable(gActivity);
        if (status == ConnectionResult.SUCCESS) {
            final LifecycleActor actor = new GoogleSignInActor();
            // lock and the one-element done array let the posted runnable signal this thread; an
            // array is used because a local captured by an anonymous class must be effectively
            // final.
            final Object lock = new Object();
            final boolean[] done = {false};

            gHandler.post(new Runnable() {
                @Override
                public void run() {
                    gActors.addActor(actor);
                    synchronized (lock) {
                        done[0] = true;
                        lock.notify();
                    }
                }
            });

            // Block until the actor has been registered by the handler
            synchronized (lock) {
                // The loop re-checks done after every wake-up, so a spurious wake-up or an
                // interrupt, which is only printed, keeps it waiting. initialize must therefore
                // not be called on the gHandler thread, whose queued runnable could not run while
                // that thread waits here.
                while (!done[0]) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // A dialog needs the main thread; initialize is called from another one
            gHandler.post(new Runnable() {
                @Override
                public void run() {
                    Dialog dialog = availability.getErrorDialog(gActivity, status, errorDialogRequestCode);
                    dialog.show();
                }
            });
        }
    }

    @Keep
    public static void signIn() {
        GameServicesController.instance.signIn();
    }

    @Keep
    public static void signOut() {
        GameServicesController.instance.signOut();
    }

    @Keep
    public static void showLeaderboard(int index) {
        // Negative indices fall back to the first leaderboard; an index past the end still throws.
        if (index < 0)
            index = 0;
        String id = leaderboardIds[index];
        GameServicesController.instance.showLeaderboard(id);
    }

    @Keep
    public static void showAchievements() {
        GameServicesController.instance.showAchievements();
    }

    @Keep
    public static void submitScore(int index, int score, int betSize) {
        String id = leaderboardIds[index];

        // betSize reaches the controller as the score tag, written as decimal text.
        String result =
            GameServicesController.instance.submitScore(id, index, score, Integer.toString(betSize));

        // An empty result means the score could not be submitted
        if (result != null) {
            // A null result, returned when the controller has no sign-in listener, sends nothing.
            // For index 0 and score 1500, the success message carries 0,1500.
            if (result.length() > 0) {
                sendMessage("onSubmitScoreSuccess", result);
            } else {
                sendMessage("onSubmitScoreFailed", result);
            }
        }
    }

    @Keep
    public static void reportAchievementProgress(int index, double value) {
        String id = achievementsIds[index];

        // The controller returns null when it skips the report, for example before the
        // achievements are loaded or while signed out, and index,value otherwise.
        String result =
            GameServicesController.instance.reportAchievementProgress(id, index, value);

        if (result != null) {
            sendMessage("onAchievementProgressChanged", result);
        }
    }

    @Keep
    public static void reportAchievementsProgress(int[] indices, double[] values) {
        String firstResult = null;
        int count = indices.length;

        // values[i] pairs with indices[i], so values must be at least as long as indices; every
        // entry is reported even though at most one message is sent.
        for (int i = 0; i < count; i++) {
            int index = indices[i];
            String id = achievementsIds[index];
            double value = values[i];

            String result =
                    GameServicesController.instance.reportAchievementProgress(id, index, value);

            if (firstResult == null) {
                firstResult = result;
            }
        }

        // Only the first non-null result is sent back to Unity
        if (firstResult != null) {
            sendMessage("onAchievementProgressChanged", firstResult);
        }

    }

    /**
     * Every message targets the Unity object named GameServicesManager; methodName selects its
     * handler and parameter is its single string argument.
     */
    private static void sendMessage(String methodName, String parameter) {
        UnityPlayer.UnitySendMessage("GameServicesManager", methodName, parameter);
    }

    /**
     * Lifecycle actor that owns the GoogleSignInClient between onCreate and onDestroy; while it is
     * registered, its listener is what GameServicesController calls to start sign-in or sign-out.
     */
    private static class GoogleSignInActor extends DefaultLifecycleActor {
        GoogleSignInClient client;

        /**
         * Resets the controller's clients and tells Unity both that it is signed out
         * (refreshSignInState 0) and that authentication failed; used for a failed sign-in and
         * after a sign-out completes.
         */
        private void onSignInFailed() {
            GameServicesController.instance.onSignedOut();
            GameServicesBridge.sendMessage("refreshSignInState", "0");
            GameServicesBridge.sendMessage("onAuthenticationFailed", "");
        }

        /**
         * The controller builds its clients from the account and starts the player lookup; Unity
         * gets refreshSignInState 1 now and the player info later through the PlayerInfoListener.
         */
        private void onSignInSucceeded(GoogleSignInAccount account) {
            GameServicesController.instance.onSignedIn(account);
            GameServicesBridge.sendMessage("refreshSignInState", "1");
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only the result of the intent that signIn started with signInRequestCode is handled
            // here; other request codes are ignored.
            if (requestCode == GameServicesBridge.signInRequestCode) {
                Task<GoogleSignInAccount> task =
                        GoogleSignIn.getSignedInAccountFromIntent(data);
                try {
                    // getResult(ApiException.class) rethrows the task's ApiException as is, so its
                    // status code can be inspected below.
                    onSignInSucceeded(task.getResult(ApiException.class));
                } catch (ApiException apiException) {
                    int statusCode = apiException.getStatusCode();
                    onSignInFailed();
                    // For the two status codes listed, Unity is still told of the failure but no
                    // dialog is shown. For any other code, the alert shows the exception message,
                    // or the string resource a when the message is null or empty.
                    if (statusCode != 12501 &&
                        statusCode != 12502) {
                        String message = apiException.getMessage();
                        if (message == null || message.isEmpty()) {
                            message = gActivity.getString(R.string.a);
                        }

                        new AlertDialog.Builder(gActivity)
                                .setMessage(message)
                                .setNeutralButton(android.R.string.ok, null)
                                .show();
                    }
                }
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            GoogleSignInOptions options =
                    new GoogleSignInOptions.Builder(
                            GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build();

            // The client is kept for signIn, signOut and the silent sign-in in onResume; building
            // it reads gActivity, so the activity must already be published.
            client = GoogleSignIn.getClient(gActivity, options);
            
            GameServicesController controller = GameServicesController.instance;
            controller.setListener(new GameServicesController.SignInListener() {
                @Override
                public void signIn() {
                    // With an existing account, no sign-in screen is started; the state is
                    // refreshed by the silent sign-in in onResume instead.
                    if (GoogleSignIn.getLastSignedInAccount(gActivity) != null) {
                        return;
                    }
                    gActivity.startActivityForResult(client.getSignInIntent(), signInRequestCode);
                }

                @Override
                public void signOut() {
                    // With no account there is nothing to sign out of. Otherwise onSignInFailed
                    // runs once signOut completes, whether or not it succeeded, which resets the
                    // controller and tells Unity.
                    if (GoogleSignIn.getLastSignedInAccount(gActivity) == null) {
                        return;
                    }

                    client.signOut().addOnCompleteListener(new OnCompleteListener() {
                        @Override
                        public void onComplete(Task task) {
                            onSignInFailed();
                        }
                    });
                }
            });
            controller.setPlayerListener(new GameServicesController.PlayerInfoListener() {
                @Override
                public void onPlayerInfo(String result) {
                    GameServicesBridge.sendMessage("onAuthenticationSuccess", result);
                }
            });
        }

        @Override
        public void onDestroy() {
            // Once both listeners are cleared, the controller ignores sign-in requests and drops
            // its clients until a new actor registers.
            client = null;
            GameServicesController controller = GameServicesController.instance;
            controller.setPlayerListener(null);
            controller.setListener(null);
        }

        @Override
        public void onResume() {
            // Try silent sign-in in order to refresh sign-in state in Unity
            client
                    .silentSignIn()
                    .addOnCompleteListener(gActivity, new OnCompleteListener<GoogleSignInAccount>() {
                        @Override
                        public void onComplete(Task<GoogleSignInAccount> task) {
                            // Every resume ends in either success or failure, so Unity's sign-in
                            // state is sent again each time the activity resumes; the listener is
                            // registered with gActivity, which scopes it to that activity.
                            if (task.isSuccessful()) {
                                onSignInSucceeded(task.getResult());
                            } else {
                                onSignInFailed();
                            }
                        }
                    });
        }
    }
}
