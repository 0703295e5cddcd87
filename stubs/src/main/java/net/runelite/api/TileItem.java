// Stand-in for the client: an item lying on the ground.
package net.runelite.api;

import gg.normetro.client.GameWorld;
import net.runelite.api.coords.WorldPoint;

public class TileItem implements Locatable, Interactable
{
    public int id;
    public String name;
    public int quantity = 1;
    public boolean tradable = true;
    public WorldPoint location;

    public int getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public int getQuantity()
    {
        return quantity;
    }

    public boolean isTradable()
    {
        return tradable;
    }

    @Override
    public WorldPoint getWorldLocation()
    {
        return location;
    }

    @Override
    public void interact(String... actions)
    {
        GameWorld.get().act(this + ": " + GameWorld.describe(actions));
    }

    @Override
    public String toString()
    {
        return "ground item " + name + " (" + id + " x" + quantity + ") at " + location;
    }
}
