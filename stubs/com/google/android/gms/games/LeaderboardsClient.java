// Plain stand-in for Google Play services' LeaderboardsClient, written for this project's callers.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

/**
 * Gives the leaderboard screens' intents and records submitted scores in Games.
 */
public final class LeaderboardsClient {
    LeaderboardsClient() {
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return Task.forResult(new Intent(Games.ACTION_SHOW_LEADERBOARDS));
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Task.forResult(new Intent(Games.ACTION_SHOW_LEADERBOARD)
                .putExtra(Games.EXTRA_LEADERBOARD_ID, leaderboardId));
    }

    public void submitScore(String leaderboardId, long score, String scoreTag) {
        synchronized (Games.submittedScores) {
            // Keeps the last score even when it is lower, while the library's leaderboards keep a
            // player's best score.
            Games.submittedScores.put(leaderboardId, score);
            Games.submittedScoreTags.put(leaderboardId, scoreTag);
        }
    }
}
