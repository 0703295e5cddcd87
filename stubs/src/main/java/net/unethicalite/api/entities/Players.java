// Stand-in for the client: the players of the scene.
package net.unethicalite.api.entities;

import gg.normetro.client.GameWorld;
import net.runelite.api.Player;

public class Players
{
    public static Player getLocal()
    {
        return GameWorld.get().player;
    }
}
