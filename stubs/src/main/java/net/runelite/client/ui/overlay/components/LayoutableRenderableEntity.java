// Stand-in for the client: a part of a panel.
package net.runelite.client.ui.overlay.components;

import net.runelite.client.ui.overlay.RenderableEntity;

public interface LayoutableRenderableEntity extends RenderableEntity
{
    /** The text of the part, one line. */
    String text();
}
