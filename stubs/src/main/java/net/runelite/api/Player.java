// Stand-in for the client: a player; the scenario's local player.
package net.runelite.api;

import java.util.HashSet;
import java.util.Set;

public class Player extends Actor
{
    public boolean moving;
    public final Set<Integer> spotAnims = new HashSet<>();

    @Override
    public int getId()
    {
        // Always -1 here; in the client each player has its own id.
        return -1;
    }

    public boolean isMoving()
    {
        return moving;
    }

    public boolean hasSpotAnim(int id)
    {
        return spotAnims.contains(id);
    }

    @Override
    public String toString()
    {
        return "player at " + location;
    }
}
