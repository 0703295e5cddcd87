// Stand-in for the client: a line of a panel, a label on the left and a value on the right.
package net.runelite.client.ui.overlay.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;

public class LineComponent implements LayoutableRenderableEntity
{
    private final String left;
    private final String right;

    private LineComponent(String left, String right)
    {
        this.left = left;
        this.right = right;
    }

    public static LineComponentBuilder builder()
    {
        return new LineComponentBuilder();
    }

    @Override
    public String text()
    {
        return left + ": " + right;
    }

    /**
     * Draws one white "left: right" string, unlike RuneLite, which draws the two texts apart, the
     * right one aligned right.
     */
    @Override
    public Dimension render(Graphics2D graphics)
    {
        graphics.setColor(Color.WHITE);
        graphics.drawString(text(), 0, graphics.getFontMetrics().getAscent());
        return new Dimension(graphics.getFontMetrics().stringWidth(text()), graphics.getFontMetrics().getHeight());
    }

    public static class LineComponentBuilder
    {
        private String left;
        private String right;

        public LineComponentBuilder left(String left)
        {
            this.left = left;
            return this;
        }

        public LineComponentBuilder right(String right)
        {
            this.right = right;
            return this;
        }

        public LineComponent build()
        {
            return new LineComponent(left, right);
        }
    }
}
