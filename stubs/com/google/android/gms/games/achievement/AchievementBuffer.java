// Plain stand-in for Google Play services' AchievementBuffer, written for this project's callers.
package com.google.android.gms.games.achievement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The loaded achievements, a copy of the list it was made from.
 */
public final class AchievementBuffer implements Iterable<Achievement> {
    private final List<Achievement> achievements;

    public AchievementBuffer(List<Achievement> achievements) {
        this.achievements = new ArrayList<>(achievements);
    }

    /**
     * Offers only iteration, whereas the library's buffer also has getCount and get by position.
     */
    @Override
    public Iterator<Achievement> iterator() {
        return achievements.iterator();
    }

    /** Frees the loaded achievements; the buffer is empty afterwards. */
    public void release() {
        achievements.clear();
    }
}
