// Stand-in for the client: the drawing order of overlays of one place.
package net.runelite.client.ui.overlay;

public enum OverlayPriority
{
    LOW,
    HIGH
}
