/*
 * Marks the target tile of each tracked projectile until it lands, reading two projectile lists
 * from PathTracker each frame. Landed projectiles are pruned from those shared lists before
 * drawing, so the tracker's lists shrink as a side effect of rendering. Primary targets are drawn
 * in a lighter red than secondary ones.
 */
package toa.tasks;

import gg.normetro.autotoa.TOAConfig;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.Projectile;
import net.runelite.client.ui.overlay.OverlayLayer;
import net.runelite.client.ui.overlay.OverlayPosition;
import net.runelite.client.ui.overlay.OverlayPriority;

/**
 * Inherits drawTileAt, whose 1-pixel stroke keeps the colours' alpha of 181 while the fill uses
 * alpha 50.
 */
public class ProjectileOverlay extends BaseTileOverlay
{
    private final Client gameClient;
    private final TOAConfig toaConfig;
    /**
     * Shared tracker whose projectile lists must support removeIf, since pruning is done on them
     * here.
     */
    private final PathTracker data;

    private static final int[] constants;

    @Inject
    protected ProjectileOverlay(
            final Client gameClient,
            final TOAConfig toaConfig,
            final PathTracker data
    )
    {
        super(toaConfig);

        this.gameClient = gameClient;
        this.toaConfig = toaConfig;
        this.data = data;

        // Replaces the base class's ABOVE_SCENE layer with UNDER_WIDGETS.
        this.setPriority(OverlayPriority.HIGH);
        this.setPosition(OverlayPosition.DYNAMIC);
        this.setLayer(OverlayLayer.UNDER_WIDGETS);
    }

    private void renderProjectiles(final Graphics2D graphics)
    {
        // Drop projectiles that have already landed
        data.getPrimaryProjectiles().removeIf(projectile -> gameClient.getGameCycle() > projectile.getEndCycle());
        // The test is strictly greater than, so a projectile is still drawn while the game cycle
        // equals its end cycle.
        data.getSecondaryProjectiles().removeIf(projectile -> gameClient.getGameCycle() > projectile.getEndCycle());

        for (final Projectile projectile : data.getPrimaryProjectiles())
        {
            // The primary colour is (255, 60, 60) and the secondary (255, 0, 0), both with alpha
            // 181; a null target is skipped inside drawTileAt.
            super.drawTileAt(graphics, new Color(constants[0], constants[1], constants[1], constants[2]), projectile.getTarget());
        }

        for (final Projectile projectile : data.getSecondaryProjectiles())
        {
            super.drawTileAt(graphics, new Color(constants[0], constants[3], constants[3], constants[2]), projectile.getTarget());
        }
    }

    @Override
    public Dimension render(Graphics2D graphics)
    {
        this.renderProjectiles(graphics);
        return null;
    }

    static
    {
        constants =
                new int[]{
                        255,  // 0
                        60,  // 1
                        181,  // 2
                        0,  // 3
                        1,  // 4
                };
    }
}
