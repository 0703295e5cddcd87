// Stand-in for the client: a game object (wall, boulder, door, ...).
package net.runelite.api;

public class GameObject extends TileObject
{
    public int orientation;

    public int getOrientation()
    {
        return orientation;
    }
}
