/*
 * Outlines every NPC and tile object held by the shared EventTracker on each frame. Tile objects
 * get a 1-pixel yellow tile outline first, then NPCs get a 1-pixel orange convex hull, so the
 * hulls are painted on top. Entries with no shape to draw are skipped.
 */
package toa.tasks;

import gg.normetro.autotoa.TOAConfig;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Shape;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.TileObject;
import net.runelite.client.ui.ColorScheme;
import net.runelite.client.ui.overlay.Overlay;
import net.runelite.client.ui.overlay.OverlayLayer;
import net.runelite.client.ui.overlay.OverlayPosition;
import net.runelite.client.ui.overlay.OverlayPriority;
import net.runelite.client.ui.overlay.OverlayUtil;

/**
 * Highlights NPCs and TileObjects.
 */
public class HighlightOverlay extends Overlay
{
    private final TOAConfig config;
    private final Client client;
    /**
     * Supplies the NPC and tile object collections; this overlay only reads them and removes
     * nothing.
     */
    private final EventTracker sceneObjects;

    /**
     * Placed under widgets, so interface panels are drawn over these highlights.
     */
    @Inject
    protected HighlightOverlay(
            final Client client,
            final EventTracker sceneObjects,
            final TOAConfig config)
    {
        this.client = client;
        this.sceneObjects = sceneObjects;
        this.config = config;

        this.setPriority(OverlayPriority.HIGH);
        this.setPosition(OverlayPosition.DYNAMIC);
        this.setLayer(OverlayLayer.UNDER_WIDGETS);
    }

    @Override
    public Dimension render(Graphics2D graphics)
    {
        // Draw overlays on NPCs and TileObjects
        this.renderTileObjects(graphics);
        this.renderNpcHulls(graphics);

        // Returning null is accepted for dynamically positioned overlays, which have no fixed
        // bounds.
        return null;
    }

    private void renderNpcHulls(Graphics2D graphics)
    {
        for (final NPC npc : sceneObjects.getNpcs())
        {
            // getConvexHull may return null, so the hull is checked before drawing and a missing
            // one simply skips that NPC.
            final Shape shape = npc.getConvexHull();
            if (isNotNull(shape))
            {
                OverlayUtil.renderPolygon(graphics, shape, ColorScheme.BRAND_ORANGE, new BasicStroke(1.0f));
            }
        }
    }

    private void renderTileObjects(Graphics2D graphics)
    {
        for (final TileObject tileObject : sceneObjects.getTileObjects())
        {
            // Objects with no canvas tile polygon are skipped so the rest still draw.
            final Polygon tilePoly = tileObject.getCanvasTilePoly();
            if (isNull(tilePoly))
            {
                continue;
            }

            OverlayUtil.renderPolygon(graphics, tilePoly, ColorScheme.BRAND_YELLOW, new BasicStroke(1.0f));
        }
    }

    private static boolean isNull(Object o)
    {
        return null == o;
    }

    private static boolean isNotNull(Object o)
    {
        return !isNull(o);
    }
}
