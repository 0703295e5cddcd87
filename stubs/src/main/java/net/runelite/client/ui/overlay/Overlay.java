// Stand-in for the client: a plugin's drawing over the game.
package net.runelite.client.ui.overlay;

public abstract class Overlay implements RenderableEntity
{
    private OverlayPosition position = OverlayPosition.TOP_LEFT;
    private OverlayLayer layer = OverlayLayer.UNDER_WIDGETS;
    private OverlayPriority priority = OverlayPriority.LOW;

    public void setPosition(OverlayPosition position)
    {
        this.position = position;
    }

    public OverlayPosition getPosition()
    {
        return position;
    }

    /**
     * Unlike the client's Overlay, this stub has no getLayer, so the layer set here is never read.
     */
    public void setLayer(OverlayLayer layer)
    {
        this.layer = layer;
    }

    public void setPriority(OverlayPriority priority)
    {
        this.priority = priority;
    }

    public OverlayPriority getPriority()
    {
        return priority;
    }
}
