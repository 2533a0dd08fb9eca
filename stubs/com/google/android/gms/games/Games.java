// Plain stand-in for Google Play services' Games, written for this project's callers.
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.achievement.Achievement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Hands out the games clients. The games service's state lives here: what a launcher sets (the
 * current player, the achievement list) and what the clients record (scores, steps, unlocks).
 */
public final class Games {
    /** Action of the achievements screen's intent. */
    public static final String ACTION_SHOW_ACHIEVEMENTS =
            "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    /** Action of the list of all leaderboards' intent. */
    public static final String ACTION_SHOW_LEADERBOARDS =
            "com.google.android.gms.games.SHOW_LEADERBOARDS";
    /** Action of one leaderboard's intent; EXTRA_LEADERBOARD_ID names the board. */
    public static final String ACTION_SHOW_LEADERBOARD =
            "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboard_id";

    /** The player getCurrentPlayer returns; null makes it fail. */
    public static volatile Player currentPlayer;
    /** The achievements load returns; null loads a null buffer. */
    public static volatile List<Achievement> achievements = new ArrayList<>();

    /** Last score submitted per leaderboard id. */
    public static final Map<String, Long> submittedScores =
            Collections.synchronizedMap(new HashMap<String, Long>());
    /** Tag of the last score submitted per leaderboard id. */
    public static final Map<String, String> submittedScoreTags =
            Collections.synchronizedMap(new HashMap<String, String>());
    /** Last steps set per achievement id. */
    public static final Map<String, Integer> achievementSteps =
            Collections.synchronizedMap(new HashMap<String, Integer>());
    /** Ids of the unlocked achievements. */
    public static final Set<String> unlockedAchievements =
            Collections.synchronizedSet(new HashSet<String>());

    private Games() {
    }

    /**
     * Activity and account are ignored, and every client shares the static state above, unlike the
     * library's clients, which act for the given account.
     */
    public static AchievementsClient getAchievementsClient(
            Activity activity, GoogleSignInAccount account) {
        return new AchievementsClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(
            Activity activity, GoogleSignInAccount account) {
        return new LeaderboardsClient();
    }

    public static PlayersClient getPlayersClient(Activity activity, GoogleSignInAccount account) {
        return new PlayersClient();
    }
}
