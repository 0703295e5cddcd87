// Stand-in for the client: where an overlay is drawn among the client's layers.
package net.runelite.client.ui.overlay;

public enum OverlayLayer
{
    ABOVE_SCENE,
    UNDER_WIDGETS
}
