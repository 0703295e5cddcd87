// Stand-in for the client: a game world of the world list.
package net.runelite.api;

public class World
{
    public int id;
    public boolean members = true;
    public boolean normal = true;
    public int location;
    public int playerCount;

    public int getId()
    {
        return id;
    }

    public boolean isMembers()
    {
        return members;
    }

    public boolean isNormal()
    {
        return normal;
    }

    public int getLocation()
    {
        return location;
    }

    public int getPlayerCount()
    {
        return playerCount;
    }

    @Override
    public String toString()
    {
        return "world " + id;
    }
}
