// Stand-in for the client: keeps the overlays that plugins add, in the order they are drawn.
package net.runelite.client.ui.overlay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OverlayManager
{
    private final List<Overlay> overlays = new ArrayList<>();

    /**
     * Kept in insertion order; RuneLite sorts them by priority.
     */
    public synchronized boolean add(Overlay overlay)
    {
        return !overlays.contains(overlay) && overlays.add(overlay);
    }

    public synchronized boolean remove(Overlay overlay)
    {
        return overlays.remove(overlay);
    }

    public synchronized List<Overlay> getOverlays()
    {
        return Collections.unmodifiableList(new ArrayList<>(overlays));
    }
}
