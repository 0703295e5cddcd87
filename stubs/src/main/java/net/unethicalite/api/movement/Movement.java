// Stand-in for the client: walking and running.
package net.unethicalite.api.movement;

import gg.normetro.client.GameWorld;
import net.runelite.api.coords.WorldPoint;

public class Movement
{
    public static void setDestination(WorldPoint point)
    {
        GameWorld world = GameWorld.get();
        world.destination = point;
        world.act("walk to " + point);
    }

    public static WorldPoint getDestination()
    {
        return GameWorld.get().destination;
    }

    public static void walkTo(WorldPoint point)
    {
        // Only sets the destination, whereas Unethicalite's walkTo plans a path and walks it in
        // steps.
        setDestination(point);
    }

    public static boolean isRunEnabled()
    {
        return GameWorld.get().runEnabled;
    }

    /** 0 to 100. */
    public static int getRunEnergy()
    {
        return GameWorld.get().runEnergy;
    }

    public static boolean isStaminaBoosted()
    {
        return GameWorld.get().staminaBoosted;
    }

    public static void toggleRun()
    {
        GameWorld.get().act("toggle run");
    }
}
