// Stand-in for the client: an item in the inventory, the equipment or another container.
package net.runelite.api;

import gg.normetro.client.GameWorld;
import java.util.Arrays;
import java.util.function.Predicate;

public class Item implements Interactable
{
    public int id;
    public String name;
    public int quantity = 1;
    public int slot;
    public String[] actions = new String[0];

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

    public int getSlot()
    {
        return slot;
    }

    public boolean hasAction(String... names)
    {
        return GameWorld.hasAny(actions, names);
    }

    public boolean hasAction(Predicate<String> filter)
    {
        return Arrays.stream(actions).anyMatch(filter);
    }

    @Override
    public void interact(String... options)
    {
        GameWorld.get().act(this + ": " + GameWorld.describe(options));
    }

    /**
     * In this stub useOn only writes a line to the GameWorld action log and sends nothing to a
     * client.
     */
    public void useOn(Item target)
    {
        GameWorld.get().act(this + ": use on " + target);
    }

    public void useOn(Interactable target)
    {
        GameWorld.get().act(this + ": use on " + target);
    }

    @Override
    public String toString()
    {
        return "item " + name + " (" + id + " x" + quantity + ")";
    }
}
