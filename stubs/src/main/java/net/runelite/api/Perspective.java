// Stand-in for the client: maps the scene onto a plain top-down canvas, TILE pixels a tile, north up.
package net.runelite.api;

import gg.normetro.client.GameWorld;
import java.awt.Graphics2D;
import java.awt.Polygon;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;

public class Perspective
{
    public static final int TILE = 16;

    /**
     * Never null here, and client and z are ignored; the client's projection gives null for points
     * out of view and adds ground height.
     */
    public static Point localToCanvas(Client client, int x, int y, int z)
    {
        return new Point(x * TILE / 128, (GameWorld.SCENE_SIZE * 128 - y) * TILE / 128);
    }

    public static Point localToCanvas(Client client, LocalPoint point, int z)
    {
        return point == null ? null : localToCanvas(client, point.getX(), point.getY(), z);
    }

    public static Polygon getCanvasTilePoly(Client client, LocalPoint point)
    {
        if (point == null)
        {
            return null;
        }
        Point a = localToCanvas(client, point.getX() - 64, point.getY() - 64, 0);
        Point b = localToCanvas(client, point.getX() + 64, point.getY() + 64, 0);
        return new Polygon(new int[]{a.getX(), b.getX(), b.getX(), a.getX()},
            new int[]{a.getY(), a.getY(), b.getY(), b.getY()}, 4);
    }

    public static Point getCanvasTextLocation(Client client, Graphics2D graphics, LocalPoint point, String text, int z)
    {
        Point centre = localToCanvas(client, point, z);
        if (centre == null || text == null)
        {
            return null;
        }
        int width = graphics.getFontMetrics().stringWidth(text);
        return new Point(centre.getX() - width / 2, centre.getY());
    }

    public static Point tileCenter(Client client, WorldPoint point)
    {
        return localToCanvas(client, LocalPoint.fromWorld(client, point), 0);
    }
}
