// Stand-in for the client: a non-player character of the scene.
package net.runelite.api;

import gg.normetro.client.GameWorld;

public class NPC extends Actor
{
    public int id;
    public int index;
    public String[] actions = new String[0];

    @Override
    public int getId()
    {
        return id;
    }

    public int getIndex()
    {
        return index;
    }

    public boolean hasAction(String... names)
    {
        return GameWorld.hasAny(actions, names);
    }

    @Override
    public String toString()
    {
        return "NPC " + name + " (" + id + " #" + index + ") at " + location;
    }
}
