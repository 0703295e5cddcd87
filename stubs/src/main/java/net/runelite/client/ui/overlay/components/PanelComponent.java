// Stand-in for the client: a panel of lines drawn one under the other; it keeps the text it drew last.
package net.runelite.client.ui.overlay.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;
import net.runelite.client.ui.overlay.RenderableEntity;

public class PanelComponent implements RenderableEntity
{
    private final List<LayoutableRenderableEntity> children = new ArrayList<>();
    private final List<String> drawn = new ArrayList<>();

    public List<LayoutableRenderableEntity> getChildren()
    {
        return children;
    }

    /** The lines of the last render. */
    public List<String> getDrawn()
    {
        return drawn;
    }

    @Override
    public Dimension render(Graphics2D graphics)
    {
        drawn.clear();
        int width = 0;
        int y = 4;
        // The colour is set but no background is filled, unlike RuneLite's panel, which paints a
        // background behind its lines.
        graphics.setColor(new Color(30, 30, 30, 180));
        for (LayoutableRenderableEntity child : children)
        {
            Graphics2D line = (Graphics2D) graphics.create();
            line.translate(4, y);
            Dimension size = child.render(line);
            line.dispose();
            drawn.add(child.text());
            width = Math.max(width, size.width);
            y += size.height + 2;
        }
        return new Dimension(width + 8, y + 2);
    }
}
