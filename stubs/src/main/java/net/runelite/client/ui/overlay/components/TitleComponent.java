// Stand-in for the client: the title line of a panel.
package net.runelite.client.ui.overlay.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;

public class TitleComponent implements LayoutableRenderableEntity
{
    private final String text;
    private final Color color;

    private TitleComponent(String text, Color color)
    {
        this.text = text;
        this.color = color;
    }

    public static TitleComponentBuilder builder()
    {
        return new TitleComponentBuilder();
    }

    @Override
    public String text()
    {
        return String.valueOf(text);
    }

    /**
     * Draws the text at the left edge, whereas RuneLite's title is centred across the panel's
     * width.
     */
    @Override
    public Dimension render(Graphics2D graphics)
    {
        graphics.setColor(color);
        graphics.drawString(text(), 0, graphics.getFontMetrics().getAscent());
        return new Dimension(graphics.getFontMetrics().stringWidth(text()), graphics.getFontMetrics().getHeight());
    }

    public static class TitleComponentBuilder
    {
        private String text;
        private Color color = Color.WHITE;

        public TitleComponentBuilder text(String text)
        {
            this.text = text;
            return this;
        }

        public TitleComponentBuilder color(Color color)
        {
            this.color = color;
            return this;
        }

        public TitleComponent build()
        {
            return new TitleComponent(text, color);
        }
    }
}
