// Stand-in for the client: which tiles can be walked on and what the player can reach, from the scenario's obstacles.
package net.unethicalite.api.movement;

import gg.normetro.client.GameWorld;
import net.runelite.api.Locatable;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.client.Static;

public class Reachable
{
    public static boolean isObstacle(WorldPoint point)
    {
        return GameWorld.get().isBlocked(point);
    }

    public static boolean isWalkable(WorldPoint point)
    {
        return point.isInScene(Static.getClient()) && !isObstacle(point);
    }

    /** True when the player can walk to the target's tile or next to it. */
    public static boolean isInteractable(Locatable target)
    {
        WorldPoint to = target.getWorldLocation();
        return to.createWorldArea(1).toWorldPointList().stream().anyMatch(GameWorld.get().reachable()::contains);
    }
}
