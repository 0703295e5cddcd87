// Stand-in for the client: drawing helpers for overlays.
package net.runelite.client.ui.overlay;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import net.runelite.api.Point;

public class OverlayUtil
{
    public static void renderPolygon(Graphics2D graphics, Shape shape, Color color)
    {
        renderPolygon(graphics, shape, color, new Color(0, 0, 0, 50), new BasicStroke(2));
    }

    public static void renderPolygon(Graphics2D graphics, Shape shape, Color color, Stroke stroke)
    {
        renderPolygon(graphics, shape, color, new Color(0, 0, 0, 50), stroke);
    }

    public static void renderPolygon(Graphics2D graphics, Shape shape, Color color, Color fill, Stroke stroke)
    {
        if (shape == null)
        {
            return;
        }
        graphics.setColor(fill);
        graphics.fill(shape);
        graphics.setColor(color);
        graphics.setStroke(stroke);
        graphics.draw(shape);
    }

    public static void renderTextLocation(Graphics2D graphics, Point point, String text, Color color)
    {
        // Empty text is still drawn in this stub; the client's OverlayUtil returns early for empty
        // text as well as null.
        if (point == null || text == null)
        {
            return;
        }
        graphics.setColor(Color.BLACK);
        graphics.drawString(text, point.getX() + 1, point.getY() + 1);
        graphics.setColor(color);
        graphics.drawString(text, point.getX(), point.getY());
    }
}
