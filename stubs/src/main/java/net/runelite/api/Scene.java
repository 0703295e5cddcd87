// Stand-in for the client: the loaded scene's tiles, built from the world's objects.
package net.runelite.api;

public class Scene
{
    private final Tile[][][] tiles;

    public Scene(Tile[][][] tiles)
    {
        this.tiles = tiles;
    }

    public Tile[][][] getTiles()
    {
        return tiles;
    }
}
