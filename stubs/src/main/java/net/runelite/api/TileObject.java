// Stand-in for the client: an object of the scene on a tile.
package net.runelite.api;

import gg.normetro.client.GameWorld;
import java.awt.Polygon;
import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.client.Static;

public class TileObject implements Locatable, Interactable
{
    public int id;
    public String name;
    public String[] actions = new String[0];
    public WorldPoint location;
    public int width = 1;
    public int height = 1;

    public int getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    @Override
    public WorldPoint getWorldLocation()
    {
        return location;
    }

    public WorldArea getWorldArea()
    {
        return new WorldArea(location, width, height);
    }

    public boolean hasAction(String... names)
    {
        return GameWorld.hasAny(actions, names);
    }

    public Polygon getCanvasTilePoly()
    {
        return Perspective.getCanvasTilePoly(Static.getClient(), getLocalLocation());
    }

    @Override
    public void interact(String... options)
    {
        GameWorld.get().act(this + ": " + GameWorld.describe(options));
    }

    @Override
    public String toString()
    {
        return "object " + name + " (" + id + ") at " + location;
    }
}
