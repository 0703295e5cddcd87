// Stand-in for the client: a spot animation playing on a tile.
package net.runelite.api;

import net.runelite.api.coords.LocalPoint;

public class GraphicsObject
{
    public int id;
    public LocalPoint location;
    public int frame;

    public int getId()
    {
        return id;
    }

    public LocalPoint getLocation()
    {
        return location;
    }

    public int getFrame()
    {
        return frame;
    }
}
