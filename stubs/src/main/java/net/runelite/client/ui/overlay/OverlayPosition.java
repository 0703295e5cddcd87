// Stand-in for the client: how an overlay is placed: in scene coordinates, or as a panel in a corner.
package net.runelite.client.ui.overlay;

public enum OverlayPosition
{
    DYNAMIC,
    TOP_LEFT
}
