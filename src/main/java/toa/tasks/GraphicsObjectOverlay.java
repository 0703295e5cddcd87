/*
 * Outlines each world tile that GraphicsTracker records, colors it by the frame of the graphics
 * object pending there, and writes that frame number over it in white. Each render walks the
 * tracker's tick-map keys and reads the matching object from its pending-graphics map, so the two
 * maps are expected to share keys.
 */
package toa.tasks;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import gg.normetro.autotoa.TOAConfig;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.util.Iterator;

import net.runelite.api.GraphicsObject;
import net.runelite.api.Perspective;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.ui.overlay.OverlayUtil;

@Singleton
public class GraphicsObjectOverlay extends BaseTileOverlay {
   /**
    * Its tick-by-point keys decide which tiles are visited. Its pending-graphics map supplies the
    * object for each of those tiles.
    */
   private final GraphicsTracker graphicsSource;
   /**
    * Holds the frame thresholds, the label height offset and the color components. The static
    * initializer fills it once, before any instance exists.
    */
   private static int[] intTable;

   private static boolean equal(int left, int right) {
      return left == right;
   }

   private static boolean greaterOrEqual(int left, int right) {
      return left >= right;
   }

   private static void initIntTable() {
      intTable = new int[10];
      intTable[0] = 3 ^ 0x64 ^ (0xAF ^ 0xC5);
      intTable[1] = (0x51 ^ 0x1D) & ~(0xF9 ^ 0xB5);
      intTable[2] = 0xB6 ^ 0xBA;
      intTable[3] = -" ".length();
      intTable[4] = 187 + 126 - 305 + 191 ^ 77 + 88 - 109 + 139;
      intTable[5] = 87 + 89 - 131 + 107 + (0xAE ^ 0xC7) - (5 ^ 0x45) + (0xB6 ^ 0x88);
      intTable[6] = 0x75 ^ 0x48 ^ (0x44 ^ 0x60);
      intTable[7] = 0x6C ^ 0x43 ^ (0x79 ^ 0x5E);
      intTable[8] = (0x7A ^ 0x6A) + (1 ^ 0x67) - (0x66 ^ 0xE) + (53 + 29 - 27 + 86);
      intTable[9] = 0xA0 ^ 0x97;
   }

   @Inject
   protected GraphicsObjectOverlay(TOAConfig config, GraphicsTracker graphicsSource) {
      super(config);
      this.graphicsSource = graphicsSource;
   }

   public Dimension render(Graphics2D graphics) {
      this.renderGraphicsObjects(graphics);
      return null;
   }

   private static boolean isNull(Object value) {
      return value == null;
   }

   private static boolean lessThan(int left, int right) {
      return left < right;
   }

   private void renderGraphicsObjects(Graphics2D graphics) {
      Iterator iterator = this.graphicsSource.getTickByPoint().keySet().iterator();

      while(isTrue(iterator.hasNext() ? 1 : 0)) {
         WorldPoint point = (WorldPoint)iterator.next();
         // fromWorld gives null for points outside the loaded scene, so those tiles are skipped.
         LocalPoint localPoint = LocalPoint.fromWorld(this.client, point);
         if (isNull(localPoint)) {
            "".length();
            if ("  ".length() > "  ".length()) {
               return;
            }
            continue;
         }

         // A tile that cannot be projected onto the canvas has no polygon, and it is skipped as
         // well.
         Polygon tilePoly = Perspective.getCanvasTilePoly(this.client, localPoint);
         if (isNull(tilePoly)) {
            "".length();
            if ("  ".length() > "  ".length()) {
               return;
            }
            continue;
         }

         Integer tick = this.graphicsSource.getTickByPoint().get(point);
         GraphicsObject graphicsObject = this.graphicsSource.getPendingGraphics().get(point);
         // getFrame is called on the looked-up object with no null check, so every tick-map key
         // needs a pending-graphics entry.
         Color color = this.colorForFrame(graphicsObject);
         int frame = graphicsObject.getFrame();
         // A frame equal to intTable[0] draws nothing for this tile. Any other frame gets a label
         // and an outline.
         if (!equal(frame, intTable[0])) {
            String frameText = String.valueOf(frame);
            OverlayUtil.renderTextLocation(graphics, Perspective.getCanvasTextLocation(this.client, graphics, localPoint, frameText, intTable[1]), frameText, Color.WHITE);
            OverlayUtil.renderPolygon(graphics, tilePoly, color, color, new BasicStroke(0.25F));
            "".length();
            if (-" ".length() >= " ".length()) {
               return;
            }
         } else {
            "".length();
            if (" ".length() < 0) {
               return;
            }
         }
      }

   }

   /**
    * Picks one of three colors, all sharing the alpha intTable[6]. A frame at or above intTable[2]
    * is first replaced by intTable[3] (-1), so it lands in whichever band -1 falls into. After
    * that, frames below intTable[4] get the first color, frames below intTable[7] the second, and
    * all others the third. Every component must lie in 0–255, or the Color constructor throws.
    */
   private Color colorForFrame(GraphicsObject graphicsObject) {
      int frame = graphicsObject.getFrame();
      if (greaterOrEqual(frame, intTable[2])) {
         frame = intTable[3];
      }

      if (lessThan(frame, intTable[4])) {
         return new Color(intTable[1], intTable[5], intTable[1], intTable[6]);
      } else {
         return lessThan(frame, intTable[7]) ? new Color(intTable[5], intTable[8], intTable[9], intTable[6]) : new Color(intTable[5], intTable[1], intTable[1], intTable[6]);
      }
   }

   private static boolean isTrue(int value) {
      return value != 0;
   }

   static {
      initIntTable();
   }
}
