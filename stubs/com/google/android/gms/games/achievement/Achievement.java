// Plain stand-in for Google Play services' Achievement, written for this project's callers.
package com.google.android.gms.games.achievement;

/**
 * An achievement: its id, its type and, for an incremental one, its total steps.
 */
public final class Achievement {
    public static final int TYPE_STANDARD = 0;
    public static final int TYPE_INCREMENTAL = 1;

    private final String achievementId;
    private final int type;
    private final int totalSteps;

    /**
     * A public constructor, though the library's Achievement is an interface that callers do not
     * construct.
     */
    public Achievement(String achievementId, int type, int totalSteps) {
        this.achievementId = achievementId;
        this.type = type;
        this.totalSteps = totalSteps;
    }

    public String getAchievementId() {
        return achievementId;
    }

    public int getType() {
        return type;
    }

    public int getTotalSteps() {
        return totalSteps;
    }
}
