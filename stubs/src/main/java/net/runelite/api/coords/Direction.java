// Stand-in for the client: a compass direction.
package net.runelite.api.coords;

public enum Direction
{
    NORTH, SOUTH, EAST, WEST
}
