// Stand-in for the client: a rectangle of tiles on one plane.
package net.runelite.api.coords;

import java.util.ArrayList;
import java.util.List;
import net.runelite.api.Locatable;

public final class WorldArea
{
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final int plane;

    public WorldArea(int x, int y, int width, int height, int plane)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.plane = plane;
    }

    public WorldArea(WorldPoint southWest, int width, int height)
    {
        this(southWest.getX(), southWest.getY(), width, height, southWest.getPlane());
    }

    public int getX()
    {
        return x;
    }

    public int getY()
    {
        return y;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public int getPlane()
    {
        return plane;
    }

    public boolean contains(WorldPoint p)
    {
        return p.getPlane() == plane && p.getX() >= x && p.getX() < x + width && p.getY() >= y && p.getY() < y + height;
    }

    public boolean contains(Locatable locatable)
    {
        return contains(locatable.getWorldLocation());
    }

    /** Chebyshev distance from the nearest tile of this area to the point. */
    public int distanceTo2D(WorldPoint p)
    {
        int dx = Math.max(0, Math.max(x - p.getX(), p.getX() - (x + width - 1)));
        int dy = Math.max(0, Math.max(y - p.getY(), p.getY() - (y + height - 1)));
        return Math.max(dx, dy);
    }

    public int distanceTo(WorldPoint p)
    {
        return p.getPlane() != plane ? Integer.MAX_VALUE : distanceTo2D(p);
    }

    public int distanceTo(Locatable locatable)
    {
        return distanceTo(locatable.getWorldLocation());
    }

    /** True when the other area touches a side of this one, not a corner, and they do not overlap. */
    public boolean isInMeleeDistance(WorldArea other)
    {
        // A null area throws NullPointerException in this stub, whereas the client's WorldArea
        // returns false for it.
        if (other.plane != plane)
        {
            return false;
        }
        boolean overlapX = other.x < x + width && x < other.x + other.width;
        boolean overlapY = other.y < y + height && y < other.y + other.height;
        boolean besideX = other.x + other.width == x || x + width == other.x;
        boolean besideY = other.y + other.height == y || y + height == other.y;
        return (overlapX && besideY) || (overlapY && besideX);
    }

    public boolean isInMeleeDistance(WorldPoint p)
    {
        return isInMeleeDistance(p.toWorldArea());
    }

    /** This area grown by the given number of tiles on every side. */
    public WorldArea offset(int distance)
    {
        return new WorldArea(x - distance, y - distance, width + 2 * distance, height + 2 * distance, plane);
    }

    public WorldPoint getCenter()
    {
        return new WorldPoint(x + (width - 1) / 2, y + (height - 1) / 2, plane);
    }

    public List<WorldPoint> toWorldPointList()
    {
        List<WorldPoint> list = new ArrayList<>(width * height);
        for (int i = 0; i < width; i++)
        {
            for (int j = 0; j < height; j++)
            {
                list.add(new WorldPoint(x + i, y + j, plane));
            }
        }
        return list;
    }

    @Override
    public String toString()
    {
        return "area(" + x + "," + y + " " + width + "x" + height + ")";
    }
}
