/*
 * Draws numbered and highlighted tiles from PathTracker on each frame. It covers marked world
 * tiles with 1-based green labels, highlighted ground objects, path points numbered from 1, and
 * ground objects from two maps labelled with their mapped value. Later passes paint over earlier
 * ones where tiles coincide. Off-scene or unprojectable points are skipped one entry at a time, so
 * one bad point does not stop the rest.
 */
package toa.tasks;

import gg.normetro.autotoa.TOAConfig;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.GroundObject;
import net.runelite.api.Perspective;
import net.runelite.api.Point;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.ui.overlay.OverlayLayer;
import net.runelite.client.ui.overlay.OverlayPosition;
import net.runelite.client.ui.overlay.OverlayPriority;
import net.runelite.client.ui.overlay.OverlayUtil;

/**
 * General labeling overlay.
 */
public class RaidLabelOverlay extends BaseTileOverlay
{
    private final PathTracker raidData;
    private final Client gameClient;
    private final TOAConfig raidConfig;

    private static final int[] constants;

    @Inject
    protected RaidLabelOverlay(
            final Client gameClient,
            final PathTracker raidData,
            final TOAConfig raidConfig
    )
    {
        super(raidConfig);

        this.gameClient = gameClient;
        this.raidData = raidData;
        this.raidConfig = raidConfig;

        // Replaces the base class's ABOVE_SCENE layer with UNDER_WIDGETS.
        this.setPriority(OverlayPriority.HIGH);
        this.setPosition(OverlayPosition.DYNAMIC);
        this.setLayer(OverlayLayer.UNDER_WIDGETS);
    }

    @Override
    public Dimension render(final Graphics2D graphics)
    {
        // This order fixes stacking: counted labels are drawn last, so they appear over path and
        // marked-tile labels on the same tile.
        this.renderWorldPointLabels(graphics);
        this.renderGroundObjects(graphics);
        this.renderPathPoints(graphics);
        this.renderMappedLabels(graphics);

        return null;
    }

    private void renderMappedLabels(final Graphics2D graphics)
    {
        this.renderCountedLabels(graphics, raidData.getPrimaryGroundObjectLabels());
        this.renderCountedLabels(graphics, raidData.getSecondaryGroundObjectLabels());
    }

    /**
     * Each ground object gets a tile with a green outline at alpha 25 and a fill at alpha 50, and
     * its map value as white text. The value is looked up again for each key, so the map must not
     * be changed while it is iterated.
     */
    private void renderCountedLabels(
            final Graphics2D graphics,
            final Map<GroundObject, Integer> groundObjects
    )
    {
        for (final GroundObject groundObject : groundObjects.keySet())
        {
            final WorldPoint worldPoint = groundObject.getWorldLocation();
            final LocalPoint localPoint = LocalPoint.fromWorld(gameClient, worldPoint);
            if (isNull(localPoint))
            {
                continue;
            }

            // Projects the point at ground height on the current plane; the text goes there, while
            // drawTileAt projects the tile polygon on its own.
            final Point canvasPoint = Perspective.localToCanvas(gameClient, localPoint, gameClient.getPlane());
            if (isNull(canvasPoint))
            {
                continue;
            }

            this.drawTileAt(graphics, new Color(constants[0], constants[1], constants[0], constants[2]), localPoint);
            OverlayUtil.renderTextLocation(graphics, canvasPoint, String.valueOf(groundObjects.get(groundObject)), Color.WHITE);
        }
    }

    private void renderWorldPointLabels(final Graphics2D graphics)
    {
        // The counter advances for every point, also for those not drawn
        int counter = constants[3];
        // counter starts at 1 and is incremented first, so counter - 1 is the 1-based list
        // position; e.g. the third marked tile reads 3 even if the second was skipped.
        for (WorldPoint point : raidData.getMarkedTiles())
        {
            counter++;

            final LocalPoint localPoint = LocalPoint.fromWorld(gameClient, point);
            if (isNull(localPoint))
            {
                continue;
            }

            Point centerTile = Perspective.tileCenter(gameClient, point);
            Polygon tilePoly = Perspective.getCanvasTilePoly(gameClient, localPoint);
            if (isNotNull(tilePoly))
            {
                // A tile whose polygon projects but whose centre does not is skipped entirely,
                // outline included.
                if (isNull(centerTile))
                {
                    continue;
                }

                OverlayUtil.renderPolygon(graphics, tilePoly, Color.GREEN);
                OverlayUtil.renderTextLocation(graphics, centerTile, String.valueOf(counter - constants[3]), Color.GREEN);
            }
        }
    }

    private void renderPathPoints(final Graphics2D graphics)
    {
        final List<WorldPoint> pathPoints = raidData.getPathPoints();
        // An empty list returns early; the loop would draw nothing anyway.
        if (isNonZero(pathPoints.isEmpty() ? 1 : 0))
        {
            return;
        }

        // Indices run from 0 and are shown as i + 1, so path labels are 1-based like marked-tile
        // labels.
        for (int i = constants[0]; isLessThan(i, pathPoints.size()); ++i)
        {
            final WorldPoint worldPoint = pathPoints.get(i);

            final LocalPoint localPoint = LocalPoint.fromWorld(gameClient, worldPoint);
            if (isNull(localPoint))
            {
                continue;
            }

            final Point canvasPoint = Perspective.localToCanvas(gameClient, localPoint, gameClient.getPlane());
            if (isNull(canvasPoint))
            {
                continue;
            }

            this.drawTileAt(graphics, new Color(constants[0], constants[1], constants[0], constants[2]), localPoint);
            OverlayUtil.renderTextLocation(graphics, canvasPoint, String.valueOf(i + constants[3]), Color.WHITE);
        }
    }

    private void renderGroundObjects(final Graphics2D graphics)
    {
        for (final GroundObject groundObject : raidData.getHighlightedGroundObjects())
        {
            // Drawn through drawTileAt with an opaque green outline and a green fill at alpha 50,
            // and no label.
            final LocalPoint localLocation = groundObject.getLocalLocation();
            this.drawTileAt(graphics, Color.GREEN, localLocation);
        }
    }

    /**
     * Indices are shared: index 0 is both the loop start and the red and blue channels, and index
     * 3 is both the counter start and the label offset.
     */
    static
    {
        constants =
                new int[]{
                        0,  // 0
                        255,  // 1
                        25,  // 2
                        1,  // 3
                };
    }

    /**
     * Comparison helpers that return exactly the comparison their bodies show.
     */
    private static boolean isNonZero(final int n)
    {
        return n != 0;
    }

    private static boolean isLessThan(final int a, final int b)
    {
        return a < b;
    }

    private static boolean isNull(final Object o)
    {
        return null == o;
    }

    private static boolean isNotNull(final Object o)
    {
        return !isNull(o);
    }
}
