// Plain stand-in for Google Play services' PlayersClient, written for this project's callers.
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Returns the current player, Games.currentPlayer.
 */
public final class PlayersClient {
    PlayersClient() {
    }

    /**
     * Reads Games.currentPlayer, where the library loads the player from the services.
     */
    public Task<Player> getCurrentPlayer() {
        Player player = Games.currentPlayer;
        if (player == null) {
            return Task.forException(new ApiException(4, "No player is signed in"));
        }
        return Task.forResult(player);
    }
}
