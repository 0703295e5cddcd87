// Stand-in for the client: a point of the loaded scene, 128 units a tile, tile centres at 64.
package net.runelite.api.coords;

import gg.normetro.client.GameWorld;
import net.runelite.api.Client;

public final class LocalPoint
{
    private final int x;
    private final int y;

    public LocalPoint(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    public int getX()
    {
        return x;
    }

    public int getY()
    {
        return y;
    }

    public int getSceneX()
    {
        return x >> 7;
    }

    public int getSceneY()
    {
        return y >> 7;
    }

    /** The centre of the tile, or null when the tile is outside the loaded scene. */
    public static LocalPoint fromWorld(Client client, WorldPoint point)
    {
        GameWorld world = GameWorld.get();
        int sceneX = point.getX() - world.getBaseX();
        int sceneY = point.getY() - world.getBaseY();
        if (point.getPlane() != client.getPlane() || sceneX < 0 || sceneY < 0
            || sceneX >= GameWorld.SCENE_SIZE || sceneY >= GameWorld.SCENE_SIZE)
        {
            return null;
        }
        return new LocalPoint((sceneX << 7) + 64, (sceneY << 7) + 64);
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof LocalPoint && ((LocalPoint) o).x == x && ((LocalPoint) o).y == y;
    }

    @Override
    public int hashCode()
    {
        return 31 * x + y;
    }

    @Override
    public String toString()
    {
        return "local(" + x + "," + y + ")";
    }
}
