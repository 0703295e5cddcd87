// Stand-in for the client: something that draws itself.
package net.runelite.client.ui.overlay;

import java.awt.Dimension;
import java.awt.Graphics2D;

public interface RenderableEntity
{
    Dimension render(Graphics2D graphics);
}
