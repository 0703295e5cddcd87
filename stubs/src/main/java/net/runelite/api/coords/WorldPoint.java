// Stand-in for the client: a tile of the game world (x, y, plane).
package net.runelite.api.coords;

import gg.normetro.client.GameWorld;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import net.runelite.api.Client;
import net.runelite.api.Locatable;

public final class WorldPoint implements Locatable
{
    private final int x;
    private final int y;
    private final int plane;

    public WorldPoint(int x, int y, int plane)
    {
        this.x = x;
        this.y = y;
        this.plane = plane;
    }

    public int getX()
    {
        return x;
    }

    public int getY()
    {
        return y;
    }

    public int getPlane()
    {
        return plane;
    }

    @Override
    public WorldPoint getWorldLocation()
    {
        return this;
    }

    public int getRegionID()
    {
        return ((x >> 6) << 8) | (y >> 6);
    }

    public WorldPoint dx(int dx)
    {
        return new WorldPoint(x + dx, y, plane);
    }

    public WorldPoint dy(int dy)
    {
        return new WorldPoint(x, y + dy, plane);
    }

    public int distanceTo(WorldPoint other)
    {
        if (other.plane != plane)
        {
            return Integer.MAX_VALUE;
        }
        return distanceTo2D(other);
    }

    public int distanceTo2D(WorldPoint other)
    {
        return Math.max(Math.abs(other.x - x), Math.abs(other.y - y));
    }

    public double distanceToHypotenuse(WorldPoint other)
    {
        if (other.plane != plane)
        {
            return Double.MAX_VALUE;
        }
        return distanceTo2DHypotenuse(other);
    }

    public double distanceTo2DHypotenuse(WorldPoint other)
    {
        return Math.hypot(other.x - x, other.y - y);
    }

    /** The square of tiles within the given distance of this one. */
    public WorldArea createWorldArea(int radius)
    {
        return createWorldArea(radius, radius);
    }

    public WorldArea createWorldArea(int radiusX, int radiusY)
    {
        return new WorldArea(x - radiusX, y - radiusY, 2 * radiusX + 1, 2 * radiusY + 1, plane);
    }

    public WorldArea toWorldArea()
    {
        return new WorldArea(this, 1, 1);
    }

    public boolean isInScene(Client client)
    {
        return LocalPoint.fromWorld(client, this) != null;
    }

    /** Steps of the shortest walk from this tile to the target, over tiles that are not obstacles. */
    public List<WorldPoint> pathTo(Client client, WorldPoint target)
    {
        Map<WorldPoint, WorldPoint> from = GameWorld.get().walks(this);
        if (!from.containsKey(target))
        {
            return null;
        }
        List<WorldPoint> path = new ArrayList<>();
        for (WorldPoint p = target; !p.equals(this); p = from.get(p))
        {
            path.add(p);
        }
        path.add(this);
        Collections.reverse(path);
        return path;
    }

    public int distanceToPath(Client client, WorldPoint target)
    {
        List<WorldPoint> path = pathTo(client, target);
        return path == null ? Integer.MAX_VALUE : path.size() - 1;
    }

    public static WorldPoint fromLocal(Client client, LocalPoint local)
    {
        return fromScene(client, local.getSceneX(), local.getSceneY(), client.getPlane());
    }

    /** The stand-in loads instances where their templates stand, so the two coordinates are the same. */
    public static WorldPoint fromLocalInstance(Client client, LocalPoint local)
    {
        return fromLocal(client, local);
    }

    public static WorldPoint fromScene(Client client, int sceneX, int sceneY, int plane)
    {
        GameWorld world = GameWorld.get();
        return new WorldPoint(world.getBaseX() + sceneX, world.getBaseY() + sceneY, plane);
    }

    public static Collection<WorldPoint> toLocalInstance(Client client, WorldPoint template)
    {
        // Always just the template here; in an instance the client returns every instance tile
        // built from it.
        return Collections.singletonList(template);
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof WorldPoint))
        {
            return false;
        }
        WorldPoint p = (WorldPoint) o;
        return p.x == x && p.y == y && p.plane == plane;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(x, y, plane);
    }

    @Override
    public String toString()
    {
        return "(" + x + "," + y + "," + plane + ")";
    }
}
