// Stand-in for the client: anything that stands on a tile.
package net.runelite.api;

import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.client.Static;

public interface Locatable
{
    WorldPoint getWorldLocation();

    default int getWorldX()
    {
        return getWorldLocation().getX();
    }

    default int getWorldY()
    {
        return getWorldLocation().getY();
    }

    /**
     * Always a tile centre here; the client gives actors their exact, mid-step position.
     */
    default LocalPoint getLocalLocation()
    {
        return LocalPoint.fromWorld(Static.getClient(), getWorldLocation());
    }

    default int distanceTo(WorldPoint point)
    {
        return getWorldLocation().distanceTo(point);
    }

    default int distanceTo(Locatable other)
    {
        return distanceTo(other.getWorldLocation());
    }
}
