// Plain stand-in for Google Play services' AchievementsClient, written for this project's callers.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;

/**
 * Loads Games.achievements and records unlocks and steps in Games.
 */
public final class AchievementsClient {
    AchievementsClient() {
    }

    public Task<Intent> getAchievementsIntent() {
        return Task.forResult(new Intent(Games.ACTION_SHOW_ACHIEVEMENTS));
    }

    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        AchievementBuffer buffer = null;
        if (Games.achievements != null) {
            buffer = new AchievementBuffer(Games.achievements);
        }
        return Task.forResult(new AnnotatedData<>(buffer));
    }

    public void unlock(String id) {
        // Only recorded in Games; nothing is sent to the services.
        Games.unlockedAchievements.add(id);
    }

    public void setSteps(String id, int numSteps) {
        // Overwrites the stored steps even with a lower count, while the library never lowers
        // them.
        Games.achievementSteps.put(id, numSteps);
    }
}
