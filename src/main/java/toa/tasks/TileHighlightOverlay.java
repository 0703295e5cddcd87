/*
 * Outlines a 3x3 block of tiles around each distinct point taken from EventTracker's queue of
 * ActionTrigger entries, giving each block its own palette color. Entries are walked in queue
 * order, and each trigger resolves its center through the client. A repeated center is skipped,
 * and the walk stops once the color index reaches 2. Tiles outside the loaded scene or off the
 * canvas are left out.
 */
package toa.tasks;

import gg.normetro.autotoa.TOAConfig;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Queue;
import java.util.Set;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.Perspective;
import net.runelite.api.Point;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.ui.overlay.Overlay;
import net.runelite.client.ui.overlay.OverlayLayer;
import net.runelite.client.ui.overlay.OverlayPosition;
import net.runelite.client.ui.overlay.OverlayPriority;
import net.runelite.client.ui.overlay.OverlayUtil;

public class TileHighlightOverlay extends Overlay {
   private final EventTracker tileSource;
   private final Client client;
   /**
    * Palette indexed by how many distinct centers have been drawn so far in this pass.
    */
   private static final Color[] TILE_COLORS;
   private static int[] intTable;
   private final TOAConfig config;

   public Dimension render(Graphics2D graphics) {
      this.renderTiles(graphics);
      return null;
   }

   private static boolean greaterOrEqual(int left, int right) {
      return left >= right;
   }

   private static boolean isTrue(int value) {
      return value != 0;
   }

   private void renderTiles(Graphics2D graphics) {
      Queue queue = this.tileSource.getQueue();
      // Centers already outlined in this pass. A repeat is skipped without using up a color.
      Set seen = new HashSet();
      int colorIndex = intTable[0];
      Iterator iterator = queue.iterator();

      while(isTrue(iterator.hasNext() ? 1 : 0)) {
         ActionTrigger quadrant = (ActionTrigger)iterator.next();
         // The walk ends when the index reaches intTable[1] (2), so only palette slots below 2 are
         // ever drawn. Example: with centers A, A, B in the queue, A takes the color at the start
         // index, the second A is skipped, and B takes the next color if that index is still below
         // 2.
         if (greaterOrEqual(colorIndex, intTable[1])) {
            "".length();
            if ((7 + 1 - -59 + 86 ^ 58 + 23 - 24 + 100) < "   ".length()) {
               return;
            }
            break;
         }

         WorldPoint center = quadrant.getWorldPoint(this.client);
         if (!isTrue(seen.contains(center) ? 1 : 0)) {
            Color color = TILE_COLORS[colorIndex];
            seen.add(center);
            "".length();
            ++colorIndex;

            // Outline the 3x3 block of tiles around the point
            for(int dx = intTable[2]; lessOrEqual(dx, intTable[3]); "".length()) {
               for(int dy = intTable[2]; lessOrEqual(dy, intTable[3]); "".length()) {
                  WorldPoint tile = center.dx(dx).dy(dy);
                  LocalPoint localTile = LocalPoint.fromWorld(this.client, tile);
                  // A tile without a local point is left out, but the rest of the block is still
                  // drawn.
                  if (isNull(localTile)) {
                     "".length();
                     if (((0xB0 ^ 0x83) & ~(0x39 ^ 0xA)) < 0) {
                        return;
                     }
                  } else {
                     // The center's canvas point is only null-checked and is not used for drawing.
                     // If it is null, every tile in this block is skipped.
                     Point centerPoint = Perspective.tileCenter(this.client, center);
                     Polygon tilePoly = Perspective.getCanvasTilePoly(this.client, localTile);
                     if (nonNull(tilePoly)) {
                        if (isNull(centerPoint)) {
                           "".length();
                           if (-(0x42 ^ 0x47) >= 0) {
                              return;
                           }
                        } else {
                           // The border uses the palette color, and the fill uses the same RGB
                           // with alpha intTable[4].
                           OverlayUtil.renderPolygon(graphics, tilePoly, color, new Color(color.getRed(), color.getGreen(), color.getBlue(), intTable[4]), new BasicStroke(1.0F));
                        }
                     }
                  }

                  ++dy;
                  "".length();
                  if (" ".length() <= -" ".length()) {
                     return;
                  }
               }

               ++dx;
               "".length();
               if ("   ".length() > (0x18 ^ 0x43 ^ (0xF3 ^ 0xAC))) {
                  return;
               }
            }

            "".length();
            if (((0x3D ^ 0x0) & ~(0x32 ^ 0xF)) == -" ".length()) {
               return;
            }
         } else {
            "".length();
            if (" ".length() <= 0) {
               return;
            }
            continue;
         }
      }

   }

   private static void initIntTable() {
      intTable = new int[8];
      intTable[0] = (0x13 ^ 0x2C ^ (0x3A ^ 0x1A)) & (0xD6 ^ 0xC7 ^ (0x2E ^ 0x20) ^ -" ".length());
      intTable[1] = "  ".length();
      intTable[2] = -" ".length();
      intTable[3] = " ".length();
      intTable[4] = 0x8B ^ 0x92;
      intTable[5] = 5 ^ 0;
      intTable[6] = "   ".length();
      intTable[7] = 95 + 12 - 17 + 43 ^ 8 + 98 - 10 + 33;
   }

   private static boolean isNull(Object value) {
      return value == null;
   }

   private static boolean lessOrEqual(int left, int right) {
      return left <= right;
   }

   static {
      initIntTable();
      // Slots 1, 2 and 3 (intTable[3], intTable[1], intTable[6]) hold orange, yellow and red. The
      // slots at intTable[0] and intTable[7] hold green and black. initIntTable must run first,
      // because every index and the array size come from that table.
      Color[] colors = new Color[intTable[5]];
      colors[intTable[0]] = Color.GREEN;
      colors[intTable[3]] = Color.ORANGE;
      colors[intTable[1]] = Color.YELLOW;
      colors[intTable[6]] = Color.RED;
      colors[intTable[7]] = Color.BLACK;
      TILE_COLORS = colors;
   }

   @Inject
   protected TileHighlightOverlay(Client client, EventTracker tileSource, TOAConfig config) {
      this.client = client;
      this.tileSource = tileSource;
      this.config = config;
      this.setPriority(OverlayPriority.HIGH);
      this.setPosition(OverlayPosition.DYNAMIC);
      this.setLayer(OverlayLayer.UNDER_WIDGETS);
   }

   private static boolean nonNull(Object value) {
      return value != null;
   }
}
