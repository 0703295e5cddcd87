// Stand-in for the client: the event posted when the login state changes.
package net.runelite.api.events;

import net.runelite.api.*;

public class GameStateChanged
{
    private final GameState gameState;

    public GameStateChanged(GameState gameState)
    {
        this.gameState = gameState;
    }

    public GameState getGameState()
    {
        return gameState;
    }
}
