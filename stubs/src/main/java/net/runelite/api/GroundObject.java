// Stand-in for the client: an object lying flat on a tile.
package net.runelite.api;

public class GroundObject extends TileObject
{
}
