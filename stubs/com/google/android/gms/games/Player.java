// Plain stand-in for Google Play services' Player, written for this project's callers.
package com.google.android.gms.games;

import android.net.Uri;

/**
 * The signed-in player: id, display name and icon URI (null when the player has no icon).
 */
public final class Player {
    private final String playerId;
    private final String displayName;
    private final Uri iconImageUri;

    /**
     * A public constructor, though the library's Player is an interface that callers do not
     * construct.
     */
    public Player(String playerId, String displayName, Uri iconImageUri) {
        this.playerId = playerId;
        this.displayName = displayName;
        this.iconImageUri = iconImageUri;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean hasIconImage() {
        return iconImageUri != null;
    }

    public Uri getIconImageUri() {
        return iconImageUri;
    }
}
