/*
 * Holds the Play Games clients for the signed-in account and performs the achievement, leaderboard
 * and player-info requests that GameServicesBridge forwards. Nothing happens unless a
 * SignInListener is set: setListener enables the controller and creates the ImageManager.
 * onSignedIn builds the clients, loads the current player and, once, the achievement step counts,
 * then opens any screen that was requested before sign-in. The player's icon is fetched through
 * IconLoader, encoded as text and delivered with the player id and name to the PlayerInfoListener.
 * Every method the bridge calls is synchronized on the single instance.
 */
package com.welletec.gametech;

import static com.welletec.gametech.activity.Lifecycle.gActivity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

final class GameServicesController {
    /**
     * Set by loadCurrentPlayer to its newest task; a player result from any older task is ignored
     * in requestPlayerIcon.
     */
    private static Task currentPlayerTask;
    /**
     * Non-null while an achievement load is running, so onSignedIn does not start a second one.
     */
    private static Task loadTask;
    /**
     * Maps each achievement id to its total steps, with 0 for non-incremental ones. It is null
     * until the first load succeeds, and reportAchievementProgress reports nothing until then;
     * sign-out does not clear it.
     */
    private static volatile Map<String, Integer> achievementSteps;
    private AchievementsClient achievementsClient;
    private final IconLoadedListener iconLoadedListener = new IconLoadedListener();
    private PlayerIconRequest iconRequest;
    private LeaderboardsClient leaderboardsClient;
    private SignInListener listener;
    private ImageManager imageManager;
    /**
     * Set when a screen is requested while signed out; onSignedIn opens that screen and clears the
     * flag, and reset discards it.
     */
    private boolean pendingAchievementsIntent;
    private boolean pendingLeaderboardIntent;
    /**
     * null asks for the list of all leaderboards rather than a single one.
     */
    private String pendingLeaderboardId;
    private PlayerInfoListener playerListener;
    private PlayersClient playersClient;

    // Shared instance used by the bridge
    static final GameServicesController instance = new GameServicesController();

    private void launchAchievementsIntent() {
        achievementsClient
                .getAchievementsIntent()
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    private void startIntent(Intent intent) {
                        // Checked when the intent arrives, so no screen opens if the listener was
                        // removed in the meantime.
                        if (listener != null) {
                            gActivity.startActivityForResult(intent, 262154);
                        }
                    }

                    @Override
                    public void onSuccess(Intent intent) {
                        startIntent(intent);
                    }
                });
    }

    private void launchLeaderboardIntent(String id) {
        Task<Intent> task;
        if (id == null) {
            task = leaderboardsClient.getAllLeaderboardsIntent();
        } else {
            task = leaderboardsClient.getLeaderboardIntent(id);
        }
        task.addOnSuccessListener(new OnSuccessListener<Intent>() {
            private void startIntent(Intent intent) {
                if (listener != null) {
                    gActivity.startActivityForResult(intent, 262155);
                }
            }

            @Override
            public void onSuccess(Intent intent) {
                startIntent(intent);
            }
        });
    }

    private void cancelIconRequest() {
        if (iconRequest != null) {
            iconRequest.cancelIconLoad();
            iconRequest = null;
        }
    }

    /**
     * Used on sign-out and when the listener is removed: forgets the clients and queued screens
     * and withdraws the pending icon request; achievementSteps and playerListener are kept.
     */
    private void reset() {
        cancelIconRequest();
        achievementsClient = null;
        leaderboardsClient = null;
        playersClient = null;
        pendingAchievementsIntent = false;
        pendingLeaderboardIntent = false;
        pendingLeaderboardId = null;
    }

    private boolean isSignedIn() {
        return GoogleSignIn.getLastSignedInAccount(gActivity) != null;
    }

    /**
     * Synchronized with clearCurrentPlayerTask so the staleness check and the clearing cannot
     * interleave. Only the newest task's player gets an icon request; after a second sign-in
     * replaces currentPlayerTask, the first task's player is dropped.
     */
    private synchronized void requestPlayerIcon(Task task, final Player player) {
        if (currentPlayerTask != task) {
            return;
        }
        final String displayName = player.getDisplayName();
        final String playerId = player.getPlayerId();
        iconRequest = new PlayerIconRequest(new IconLoader.StringCallback() {
            @Override
            public void onResult(String result) {
                // The player string is id,name,icon; when there is no icon or it fails to load,
                // result is null and string concatenation writes the third field as null.
                String info = playerId + "," + displayName + "," + result;
                if (playerListener != null) {
                    playerListener.onPlayerInfo(info);
                }
                iconRequest = null;
            }
        }, player);
        iconRequest.loadIcon();
    }

    private synchronized void clearCurrentPlayerTask(Task task) {
        if (currentPlayerTask == task) {
            currentPlayerTask = null;
        }
    }

    private void loadAchievements() {
        // load(false) fetches achievements without forcing a reload. A failed load leaves
        // achievementSteps null and loadTask cleared, so the next onSignedIn tries again.
        loadTask = achievementsClient
                .load(false)
                .addOnSuccessListener(new OnSuccessListener<AnnotatedData<AchievementBuffer>>() {
                    private void startResult(AnnotatedData<AchievementBuffer> result) {
                        AchievementBuffer buffer = result.get();
                        if (buffer == null) {
                            return;
                        }

                        // Filled before it is published, so a progress report sees all or none.
                        Map<String, Integer> loaded = new HashMap<>();
                        for (Achievement achievement : buffer) {
                            int steps = 0;
                            // Incremental achievements record their total steps; others keep 0,
                            // which reportAchievementProgress treats as unlock-only.
                            if (achievement.getType() == Achievement.TYPE_INCREMENTAL) {
                                steps = achievement.getTotalSteps();
                            }
                            loaded.put(achievement.getAchievementId(), steps);
                        }
                        // Released after copying, since the ids and step counts now live in the
                        // map.
                        buffer.release();
                        achievementSteps = loaded;
                    }

                    @Override
                    public void onSuccess(AnnotatedData<AchievementBuffer> result) {
                        startResult(result);
                    }
                })
                .addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(Task completed) {
                        loadTask = null;
                    }
                });
    }

    private void loadCurrentPlayer() {
        cancelIconRequest();
        // Any icon request for a previous player is withdrawn first, so its result is not
        // delivered.
        final Task<Player> task = playersClient.getCurrentPlayer();
        currentPlayerTask = task;
        task
                .addOnSuccessListener(new OnSuccessListener<Player>() {
                    @Override
                    public void onSuccess(Player player) {
                        requestPlayerIcon(task, player);
                    }
                })
                .addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(Task completed) {
                        // Clears the field only if no newer lookup has replaced it.
                        clearCurrentPlayerTask(completed);
                    }
                });
    }

    synchronized void signIn() {
        if (listener != null) {
            listener.signIn();
        }
    }

    synchronized void signOut() {
        if (listener != null) {
            listener.signOut();
        }
    }

    synchronized void onSignedIn(GoogleSignInAccount account) {
        if (listener != null) {
            // All three clients come from the same account and are created only while a listener
            // is set.
            achievementsClient = Games.getAchievementsClient(gActivity, account);
            leaderboardsClient = Games.getLeaderboardsClient(gActivity, account);
            playersClient = Games.getPlayersClient(gActivity, account);

            loadCurrentPlayer();
            // The step map is loaded once and then kept across sign-ins, unless the earlier load
            // failed.
            if (achievementSteps == null && loadTask == null) {
                loadAchievements();
            }

            if (pendingAchievementsIntent) {
                pendingAchievementsIntent = false;
                launchAchievementsIntent();
            }
            if (pendingLeaderboardIntent) {
                // The id is read before the pending fields are cleared, since
                // launchLeaderboardIntent runs after that.
                String id = pendingLeaderboardId;
                pendingLeaderboardIntent = false;
                pendingLeaderboardId = null;
                launchLeaderboardIntent(id);
            }
        }
    }

    synchronized void onSignedOut() {
        reset();
    }

    synchronized void setPlayerListener(PlayerInfoListener listener) {
        playerListener = listener;
    }

    synchronized void setListener(SignInListener listener) {
        this.listener = listener;
        // Removing the listener drops the clients, the queued screens and the player lookup in
        // flight. The ImageManager is created once per listener.
        if (listener == null) {
            reset();
            imageManager = null;
            currentPlayerTask = null;
        } else if (imageManager == null) {
            imageManager = ImageManager.create(gActivity);
        }
    }

    synchronized void showAchievements() {
        if (listener == null)
            return;

        // Opening needs both a client and a current GoogleSignIn account; otherwise the screen is
        // queued and sign-in started, and onSignedIn opens it.
        if (achievementsClient != null && isSignedIn()) {
            launchAchievementsIntent();
        } else {
            pendingAchievementsIntent = true;
            listener.signIn();
        }
    }

    synchronized void showLeaderboard(String id) {
        if (listener == null)
            return;

        if (leaderboardsClient != null && isSignedIn()) {
            launchLeaderboardIntent(id);
        } else {
            pendingLeaderboardIntent = true;
            pendingLeaderboardId = id;
            listener.signIn();
        }
    }

    synchronized String reportAchievementProgress(String achievementId, int index, double value) {
        // null means nothing was sent: no listener, steps not loaded yet, or not signed in.
        if (listener == null || achievementSteps == null) {
            return null;
        } else if (achievementsClient == null || !isSignedIn()) {
            return null;
        }

        // Values above 100 are capped. Values below 0 pass through and give zero steps for
        // incremental achievements, and no unlock for the others, so nothing is reported.
        if (value > 100.0) {
            value = 100.0;
        }

        int totalSteps = 0;
        if (achievementSteps.containsKey(achievementId)) {
            Integer boxedSteps = achievementSteps.get(achievementId);
            if (boxedSteps != null)
                totalSteps = boxedSteps;
        }
        // Ids missing from the map count as 0 steps, so they too unlock only at 100.
        if (totalSteps == 0) {
            if (value >= 100.0) {
                achievementsClient.unlock(achievementId);
            } else {
                return null;
            }
        } else {
            // Converts the percentage to steps and truncates. With 10 total steps, 45 gives 4.51
            // and so 4 steps, while 100 gives 10. The added 0.01 makes 57 of 100 steps come out as
            // 57, since 0.57 * 100 is 56.99999999999999 in double.
            int currentSteps = (int) (((value / 100.0) * totalSteps) + 0.01f);
            if (currentSteps <= 0) {
                return null;
            }
            // setSteps asks for at least this many completed steps instead of adding them, so
            // reporting the same value twice leaves the progress unchanged.
            achievementsClient.setSteps(achievementId, currentSteps);
        }

        // Locale.ROOT keeps a dot as the decimal separator: index 2 and value 45 give 2,45.000000.
        return String.format(Locale.ROOT, "%d,%f", index, value);
    }

    synchronized String submitScore(String leaderboardId, int index, int value, String tag) {
        if (listener == null) {
            return null;
        }

        // Returns an empty string while signed out, and index,value once the score is handed to
        // the client, for example 0,1500; the submission itself is not awaited.
        String result = "";
        if (leaderboardsClient == null || !isSignedIn()) {
            result = "";
        } else {
            leaderboardsClient.submitScore(leaderboardId, value, tag);
            result = index + "," + value;
        }

        return result;
    }

    /**
     * An inner class, so loadIcon can use the controller's imageManager and shared
     * iconLoadedListener; a player without an icon image gets a null uri.
     */
    class PlayerIconRequest extends IconLoader.PendingRequest {
        final Uri iconUri;

        PlayerIconRequest(IconLoader.StringCallback callback, Player player) {
            super(callback);

            if (player.hasIconImage()) {
                iconUri = player.getIconImageUri();
            } else {
                iconUri = null;
            }
        }

        void cancelIconLoad() {
            if (iconUri != null)
                IconLoader.removeRequest(iconUri, this);
        }

        /**
         * Without an icon the callback runs at once with null. Otherwise only the first waiter for
         * a uri starts an ImageManager load, and later waiters for the same uri share its result.
         */
        void loadIcon() {
            if (iconUri == null) {
                callback.onResult(null);
            } else {
                if (IconLoader.addRequest(iconUri, this)) {
                    imageManager.loadImage(iconLoadedListener, iconUri);
                }
            }
        }
    }

    /**
     * One listener serves every uri. A failed load gives all waiters null, while a loaded image is
     * encoded on IconLoader's executor, so those callbacks run on that thread.
     */
    private static class IconLoadedListener implements ImageManager.OnImageLoadedListener {
        @Override
        public void onImageLoaded(final Uri uri, Drawable image, boolean loaded) {
            if (!loaded) {
                IconLoader.notifyCallbacks(uri, null);
                return;
            }

            IconLoader.encodeAsync(image, new IconLoader.StringCallback() {
                @Override
                public void onResult(String result) {
                    IconLoader.notifyCallbacks(uri, result);
                }
            });
        }
    }

    interface SignInListener {
        void signIn();
        void signOut();
    }

    interface PlayerInfoListener {
        void onPlayerInfo(String result);
    }
}
