// Stand-in for the client: the login state.
package net.unethicalite.api.game;

import gg.normetro.client.GameWorld;
import net.runelite.api.GameState;

public class Game
{
    public static GameState getState()
    {
        return GameWorld.get().gameState;
    }
}
