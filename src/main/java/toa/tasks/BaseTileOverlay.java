/*
 * Supplies shared tile-drawing helpers for the plugin's overlays. Static methods project a square
 * area around a local point onto the canvas, raising each corner to the terrain height under it.
 * Instance methods stroke and fill tile polygons, or draw text with a one-pixel black shadow.
 * Subclasses pass the config to the constructor, which also fixes a dynamic, high-priority,
 * above-scene placement, and then call these helpers from their own render methods. Offsets,
 * sizes, alphas and font settings are read by index from the constants table set in the static
 * initializer.
 */
package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Polygon;

import net.runelite.api.Client;
import net.runelite.api.Perspective;
import net.runelite.api.Point;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.ui.FontManager;
import net.runelite.client.ui.overlay.Overlay;
import net.runelite.client.ui.overlay.OverlayLayer;
import net.runelite.client.ui.overlay.OverlayPosition;
import net.runelite.client.ui.overlay.OverlayPriority;
import net.runelite.client.ui.overlay.OverlayUtil;

/**
 * The base overlay format for drawing tiles.
 */
public abstract class BaseTileOverlay extends Overlay
{
    /**
     * Guice injects this field only after the constructor returns, so it is still null inside the
     * constructor; the static polygon helpers take a Client argument instead of using it.
     */
    @Inject
    protected Client client;

    protected final TOAConfig config;

    /**
     * Shared numeric table filled by the static initializer at the end of the class, e.g. index 2
     * holds 128 and index 3 holds 2; every index read here must exist there.
     */
    private static final int[] constants;

    /**
     * Builds a square of size tiles with a scaler of 0; e.g. size 1 with smooth set covers exactly
     * the tile centred on localPoint, as traced in getAreaPolygon.
     */
    public static Polygon getSizedAreaPolygon(
            final Client client,
            final LocalPoint localPoint,
            final int size,
            boolean smooth
    )
    {
        return BaseTileOverlay.getAreaPolygon(client, localPoint, size, BaseTileOverlay.constants[1], smooth);
    }

    /**
     * Always uses the centred (smooth) layout and lets the caller widen each tile's span by scaler
     * local units; e.g. size 1, scaler 4 gives a half-width of 132 / 2 = 66, reaching 2 units past
     * each tile edge.
     */
    public static Polygon getRaisedAreaPolygon(
            final Client client,
            final LocalPoint localPoint,
            final int size,
            final int scaler
    )
    {
        return BaseTileOverlay.getAreaPolygon(client, localPoint, size, scaler, BaseTileOverlay.constants[0] != 0);
    }

    /**
     * Projects the four corners of a square area to canvas coordinates, each at the interpolated
     * terrain height under it. Returns null when the point is outside the scene or any corner
     * cannot be projected. A new Polygon is built on every call, so callers may keep or change it.
     */
    public static Polygon getAreaPolygon(
            final Client client,
            final LocalPoint localPoint,
            final int size,
            final int scaler,
            final boolean smooth
    )
    {
        final int plane = client.getPlane();
        final int swX;
        final int swY;
        final int neX;
        final int neY;
        final int heightPlane;

        // The smooth layout centres the square on localPoint; e.g. for (6464, 6464), size 3,
        // scaler 0 the half-width is 3 * 128 / 2 = 192, giving corners at 6272 and 6656. Because
        // size is multiplied before dividing, only the final division truncates.
        if (isNonZero(smooth ? 1 : 0))
        {
            swX = localPoint.getX() - (size * (BaseTileOverlay.constants[2] + scaler) / BaseTileOverlay.constants[3]);
            swY = localPoint.getY() - (size * (BaseTileOverlay.constants[2] + scaler) / BaseTileOverlay.constants[3]);
            neX = localPoint.getX() + (size * (BaseTileOverlay.constants[2] + scaler) / BaseTileOverlay.constants[3]);
            neY = localPoint.getY() + (size * (BaseTileOverlay.constants[2] + scaler) / BaseTileOverlay.constants[3]);
        }
        else
        {
            // The other layout starts at the south-west corner of localPoint's tile and extends
            // size tiles north and east; e.g. size 2, scaler 0 at 6464 gives sw 6400 and ne 6400 +
            // 256 = 6656.
            swX = localPoint.getX() - ((BaseTileOverlay.constants[2] + scaler) / BaseTileOverlay.constants[3]);
            swY = localPoint.getY() - ((BaseTileOverlay.constants[2] + scaler) / BaseTileOverlay.constants[3]);
            neX = localPoint.getX() - ((BaseTileOverlay.constants[2] + scaler) / BaseTileOverlay.constants[3]) + size * (BaseTileOverlay.constants[2] + scaler);
            neY = localPoint.getY() - ((BaseTileOverlay.constants[2] + scaler) / BaseTileOverlay.constants[3]) + size * (BaseTileOverlay.constants[2] + scaler);
        }

        // The settings are read before the bounds check but indexed only after sceneX and sceneY
        // are known to lie in 0..103.
        byte[][][] tileSettings = client.getTileSettings();
        final int sceneX = localPoint.getSceneX();
        final int sceneY = localPoint.getSceneY();

        // Only tiles inside the scene can be drawn
        if (!isAtLeast(sceneX, 0) || !isNonNegative(sceneY) || !isLessThan(sceneX, BaseTileOverlay.constants[4]) || isAtLeast(sceneY, BaseTileOverlay.constants[4]))
        {
            return null;
        }

        // Bridge tiles take their heights from the plane above
        if (isLessThan(plane, BaseTileOverlay.constants[5]) && isEqual(tileSettings[BaseTileOverlay.constants[0]][sceneX][sceneY] & BaseTileOverlay.constants[3], BaseTileOverlay.constants[3]))
        {
            // The plane < 3 guard keeps heightPlane at most 3. The flag is read from plane 1's
            // settings for the centre tile, whatever the current plane is.
            heightPlane = plane + BaseTileOverlay.constants[0];
        }
        else
        {
            heightPlane = plane;
        }

        // Terrain height at each corner
        final int swHeight = interpolateHeight(client, swX, swY, heightPlane);
        final int seHeight = interpolateHeight(client, neX, swY, heightPlane);
        final int neHeight = interpolateHeight(client, neX, neY, heightPlane);
        final int nwHeight = interpolateHeight(client, swX, neY, heightPlane);

        // Passing the interpolated height makes the outline follow sloped ground instead of lying
        // flat at one height.
        Point swPoint = Perspective.localToCanvas(client, swX, swY, swHeight);
        Point sePoint = Perspective.localToCanvas(client, neX, swY, seHeight);
        Point nePoint = Perspective.localToCanvas(client, neX, neY, neHeight);
        Point nwPoint = Perspective.localToCanvas(client, swX, neY, nwHeight);

        // If any corner cannot be projected, the whole area is dropped rather than drawn as a
        // partial shape.
        if (isNotNull(swPoint) && isNotNull(sePoint) && isNotNull(nePoint) && !isNull(nwPoint))
        {
            // Build the polygon from the four corners
            Polygon polygon = new Polygon();
            // Corners are added in perimeter order sw, se, ne, nw, so the outline never crosses
            // itself.
            polygon.addPoint(swPoint.getX(), swPoint.getY());
            polygon.addPoint(sePoint.getX(), sePoint.getY());
            polygon.addPoint(nePoint.getX(), nePoint.getY());
            polygon.addPoint(nwPoint.getX(), nwPoint.getY());

            return polygon;
        }

        return null;
    }

    /**
     * Guice-injected constructor. Subclasses pass their config through super; ProjectileOverlay
     * and RaidLabelOverlay reset the layer afterwards.
     */
    @Inject
    protected BaseTileOverlay(final TOAConfig config)
    {
        this.config = config;

        this.setPosition(OverlayPosition.DYNAMIC);
        this.setPriority(OverlayPriority.HIGH);
        this.setLayer(OverlayLayer.ABOVE_SCENE);
    }

    /**
     * Skips tiles 32 or more tiles from the local player, and tiles that cannot be converted or
     * projected. getLocalPlayer() is dereferenced unconditionally, so a local player must be
     * present.
     */
    protected void drawWorldTile(
            final Graphics2D graphics,
            final WorldPoint tile,
            final Color color,
            final int strokeWidth,
            final int outlineAlpha,
            final int fillAlpha
    )
    {
        // Only display world tiles if they are within range of the player
        if (isAtLeast(tile.distanceTo(client.getLocalPlayer().getWorldLocation()), BaseTileOverlay.constants[8]))
        {
            return;
        }

        final LocalPoint localPoint = LocalPoint.fromWorld(client, tile);
        if (isNull(localPoint))
        {
            return;
        }

        final Polygon polygon = Perspective.getCanvasTilePoly(client, localPoint);
        if (isNull(polygon))
        {
            return;
        }

        // The colour's own alpha is discarded: outline and fill each rebuild the colour from its
        // RGB channels with their given alpha. The outline is drawn first, so the fill is painted
        // over the inner half of the stroke.
        graphics.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), outlineAlpha));
        graphics.setStroke(new BasicStroke(strokeWidth));
        graphics.draw(polygon);
        graphics.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), fillAlpha));
        graphics.fill(polygon);
    }

    /**
     * Draws the single tile under localPoint with a 1-pixel stroke in color and a fill at alpha
     * 50; null points and tiles that cannot be projected are skipped.
     */
    protected void drawTileAt(
            final Graphics2D graphics,
            final Color color,
            final LocalPoint localPoint
    )
    {
        if (isNull(localPoint))
        {
            return;
        }

        final Polygon polygon = Perspective.getCanvasTilePoly(client, localPoint);
        if (isNull(polygon))
        {
            return;
        }

        this.drawOutlinedPolygon(graphics, color, polygon, BaseTileOverlay.constants[0], BaseTileOverlay.constants[10]);
    }

    /**
     * Outline only, 2 pixels wide, with no fill.
     */
    protected void drawPolygon(
            final Graphics2D graphics,
            final Color color,
            final Polygon polygon
    )
    {
        this.drawPolygonOutline(graphics, color, polygon, BaseTileOverlay.constants[3]);
    }

    /**
     * Unlike drawWorldTile, the outline keeps color's own alpha and only the fill's alpha is
     * replaced by opacity; e.g. a colour with alpha 181 and opacity 50 gives a stroke at 181 and a
     * fill at 50. A null polygon draws nothing.
     */
    protected void drawOutlinedPolygon(
            final Graphics2D graphics,
            final Color color,
            final Polygon polygon,
            final int strokeWidth,
            final int opacity
    )
    {
        if (isNotNull(polygon))
        {
            graphics.setColor(color);
            graphics.setStroke(new BasicStroke(strokeWidth));
            graphics.draw(polygon);
            graphics.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), opacity));
            graphics.fill(polygon);
        }
    }

    /**
     * The stroke and colour stay set on graphics afterwards, as with the other polygon helpers.
     */
    protected void drawPolygonOutline(
            final Graphics2D graphics,
            final Color color,
            final Polygon polygon,
            final int strokeWidth
    )
    {
        if (isNotNull(polygon))
        {
            graphics.setColor(color);
            graphics.setStroke(new BasicStroke(strokeWidth));
            graphics.draw(polygon);
        }
    }

    /**
     * A black copy of the text is painted first, one pixel right and one down, so the coloured
     * text sits on top of its shadow. The font is plain (style 0), size 12, named after the
     * RuneScape small font, and stays set on graphics. A null point draws nothing.
     */
    public void drawShadowedText(
            final Graphics2D graphics,
            final String text,
            final Color color,
            final Point point
    )
    {
        if (isNotNull(point))
        {
            graphics.setFont(
                    new Font(
                            FontManager.getRunescapeSmallFont().getName(),
                            BaseTileOverlay.constants[1],
                            BaseTileOverlay.constants[9]
                    )
            );

            final Point textPoint = new Point(point.getX(), point.getY());
            OverlayUtil.renderTextLocation(graphics, new Point(point.getX() + BaseTileOverlay.constants[0], point.getY() + BaseTileOverlay.constants[0]), text, Color.BLACK);
            OverlayUtil.renderTextLocation(graphics, textPoint, text, color);
        }
    }

    /**
     * Bilinearly interpolates terrain height from the four corner heights of a tile: x >> 7 gives
     * the tile and x & 127 the offset within it. E.g. localX 6464 is tile 50 at offset 64, so the
     * south height is (64 * h[51] + 64 * h[50]) >> 7, the midpoint. Coordinates outside tiles
     * 0..103 give height 0.
     */
    private static int interpolateHeight(
            final Client client,
            final int localX,
            final int localY,
            final int plane
    )
    {
        int sceneX = localX >> BaseTileOverlay.constants[6];
        int sceneY = localY >> BaseTileOverlay.constants[6];

        if (isNonNegative(sceneX) && isNonNegative(sceneY) && isLessThan(sceneX, BaseTileOverlay.constants[4]) && isLessThan(sceneY, BaseTileOverlay.constants[4]))
        {
            final int[][][] tileHeights = client.getTileHeights();
            final int offsetX = localX & BaseTileOverlay.constants[7];
            final int offsetY = localY & BaseTileOverlay.constants[7];
            final int southHeight = offsetX * tileHeights[plane][sceneX + BaseTileOverlay.constants[0]][sceneY] + (BaseTileOverlay.constants[2] - offsetX) * tileHeights[plane][sceneX][sceneY] >> BaseTileOverlay.constants[6];
            final int northHeight = offsetX * tileHeights[plane][sceneX + BaseTileOverlay.constants[0]][sceneY + BaseTileOverlay.constants[0]] + (BaseTileOverlay.constants[2] - offsetX) * tileHeights[plane][sceneX][sceneY + BaseTileOverlay.constants[0]] >> BaseTileOverlay.constants[6];
            // Blends the north and south rows by offsetY in the same way; each >> 7 divides by
            // 128, rounding toward negative infinity.
            return offsetY * northHeight + (BaseTileOverlay.constants[2] - offsetY) * southHeight >> BaseTileOverlay.constants[6];
        }

        return BaseTileOverlay.constants[1];
    }

    /**
     * Every index is shared across methods, so changing a value changes every use; e.g. index 0
     * (1) is the shadow offset, the bridge plane step, the smooth flag and the tile stroke width.
     */
    static
    {
        constants =
                new int[]{
                        1,  // 0
                        0,  // 1
                        128,  // 2
                        2,  // 3
                        104,  // 4
                        3,  // 5
                        7,  // 6
                        127,  // 7
                        32,  // 8
                        12,  // 9
                        50,  // 10
                };
    }

    /**
     * Small comparison helpers used instead of inline operators; each returns exactly the
     * comparison its body shows.
     */
    private static boolean isNonZero(final int n)
    {
        return n != 0;
    }

    private static boolean isNonNegative(final int n)
    {
        return n >= 0;
    }

    private static boolean isAtLeast(final int a, final int b)
    {
        return a >= b;
    }

    private static boolean isLessThan(final int a, final int b)
    {
        return a < b;
    }

    private static boolean isEqual(final int a, final int b)
    {
        return a == b;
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
