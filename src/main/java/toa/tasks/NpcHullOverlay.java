/*
 * Outlines in blue the convex hull of every NPC that NpcTracker supplies, on each render pass, and
 * skips any NPC whose hull is null.
 */
package toa.tasks;

import gg.normetro.autotoa.TOAConfig;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.util.Iterator;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.client.ui.overlay.OverlayLayer;
import net.runelite.client.ui.overlay.OverlayPosition;
import net.runelite.client.ui.overlay.OverlayPriority;
import net.runelite.client.ui.overlay.OverlayUtil;

public class NpcHullOverlay extends BaseTileOverlay {
   /**
    * Provides the NPC collection that is walked on each render.
    */
   private final NpcTracker npcSource;
   private final Client gameClient;

   public Dimension render(Graphics2D graphics) {
      this.renderHulls(graphics);
      return null;
   }

   private void renderHulls(Graphics2D graphics) {
      Iterator iterator = this.npcSource.getNpcs().iterator();

      while(isTrue(iterator.hasNext() ? 1 : 0)) {
         NPC npc = (NPC)iterator.next();
         // A null hull leaves nothing to draw for this NPC on this pass, so the loop moves on to
         // the next one.
         Shape hull = npc.getConvexHull();
         if (isNull(hull)) {
            "".length();
            if (" ".length() != " ".length()) {
               return;
            }
         } else {
            OverlayUtil.renderPolygon(graphics, hull, Color.BLUE, new BasicStroke(1.0F));
            "".length();
            if (((0x15 ^ 0x46) & ~(0xCD ^ 0x9E)) != 0) {
               return;
            }
         }
      }

   }

   private static boolean isTrue(int value) {
      return value != 0;
   }

   @Inject
   protected NpcHullOverlay(TOAConfig config, Client client, NpcTracker npcSource) {
      super(config);
      this.gameClient = client;
      this.npcSource = npcSource;
      this.setPriority(OverlayPriority.HIGH);
      this.setPosition(OverlayPosition.DYNAMIC);
      this.setLayer(OverlayLayer.UNDER_WIDGETS);
   }

   private static boolean isNull(Object value) {
      return value == null;
   }
}
