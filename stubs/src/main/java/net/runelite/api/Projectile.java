// Stand-in for the client: a projectile in flight towards a tile or an actor.
package net.runelite.api;

import net.runelite.api.coords.LocalPoint;

public class Projectile
{
    public int id;
    public LocalPoint target;
    public Actor interacting;
    public int endCycle;

    public int getId()
    {
        return id;
    }

    public LocalPoint getTarget()
    {
        return target;
    }

    public Actor getInteracting()
    {
        return interacting;
    }

    public int getEndCycle()
    {
        return endCycle;
    }
}
