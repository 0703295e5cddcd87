/*
 * Checks the Scabaras room. The light puzzle steps on tiles until all eight grid cells are lit.
 * The doors decide whether a puzzle runs and what is logged. The obelisk order is learned from NPC
 * changes, and the plate path is kept by PathTracker and drawn by RaidLabelOverlay. The helpers
 * turn a cell number into its tile and build the room with a door and a set of lit cells.
 */
package toa.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ScenarioRun;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.ui.overlay.Overlay;
import net.runelite.client.ui.overlay.OverlayManager;
import org.junit.jupiter.api.Test;

class ScabarasTest
{
    private static final String DOOR = "object 45335 3550 5282";

    // A cell of the light grid: 0-7 are the 3x3 grid without its middle, west to east, north to south, two tiles
    // apart from the corner (3536,5284)
    private static String cell(int i)
    {
        // Cells past 3 skip slot 4. For example, cell 4 becomes slot 5 at (3540,5282) and cell 7
        // becomes slot 8 at (3540,5280); cell 0 is the corner (3536,5284).
        int at = i > 3 ? i + 1 : i;
        return (3536 + at % 3 * 2) + " " + (5284 - at / 3 * 2);
    }

    private static String walk(int cell)
    {
        // walk(0) gives "walk to (3536,5284,0)", the text the plugin records for that walk.
        return "walk to (" + cell(cell).replace(' ', ',') + ",0)";
    }

    // The Scabaras puzzle room (region 14162), the player west of the light grid, the given cells lit
    private static ScenarioRun room(String door, int[] lit, String... ticks)
    {
        List<String> lines = new ArrayList<>(List.of("region 14162", "instance true", "player 3534 5282", door));
        lines.add("object 45344 3536 5284 kind=ground");
        // Each lit cell is object 45384 on the cell's tile; the same id spawning later lights a
        // cell.
        Arrays.stream(lit).forEach(i -> lines.add("object 45384 " + cell(i)));
        lines.addAll(List.of(ticks));
        return ScenarioRun.run(lines.toArray(new String[0]));
    }

    private static List<String> walks(ScenarioRun run)
    {
        return run.actions("walk to");
    }

    @Test
    void lightPuzzleStepsOnTheTilesThatLightTheWholeGrid()
    {
        // cells 0, 1 and 3 dark: a step on cell 0 lights them; then cell 3 dark: one of 1, 2, 3, 6, 7
        ScenarioRun run = room(DOOR, new int[] {2, 4, 5, 6, 7}, "tick 1",
            "tick 2", "event objectspawned 45384 " + cell(0), "event objectspawned 45384 " + cell(1),
            // all eight lit: done
            "tick 3", "event objectspawned 45384 " + cell(3));
        List<String> walks = walks(run);
        assertEquals(2, walks.size(), run.toString());
        assertEquals("tick 1: " + walk(0), walks.get(0));
        assertTrue(List.of(1, 2, 3, 6, 7).stream().anyMatch(i -> walks.get(1).equals("tick 2: " + walk(i))),
            run.toString());
        // The tick-1 log entry contains 3550, the x of DOOR, which has no pair in this room.
        assertTrue(run.log().contains("tick 1:  3550"), run.toString());
    }

    @Test
    void aPuzzleRunsOnlyWithADoorAheadWhichIsLoggedWhenItHasNoPair()
    {
        int[] lit = {2, 4, 5, 6, 7};
        // no door, or only one behind the player: nothing
        assertTrue(walks(room("", lit, "tick 1")).isEmpty());
        // (3530,5282) lies west of the player at x 3534, so no puzzle runs.
        assertTrue(walks(room("object 45335 3530 5282", lit, "tick 1")).isEmpty());
        // a pair of doors in one column: the puzzle, not logged
        ScenarioRun run = room(DOOR, lit, "object 45335 3550 5290", "tick 1");
        // The second door (3550,5290) shares x 3550 with DOOR, so the two pair up and nothing is
        // logged.
        assertEquals(List.of("tick 1: " + walk(0)), walks(run));
        assertTrue(run.log().isEmpty(), run.toString());
        // no puzzle left: the room's task still logs the door ahead
        run = ScenarioRun.run("region 14162", "instance true", "player 3534 5282", DOOR, "tick 1");
        assertTrue(run.log().contains("tick 1:  3550") && walks(run).isEmpty(), run.toString());
    }

    @Test
    void obeliskOrderIsLearnedFromTheObelisksThatLightUp()
    {
        ScenarioRun run = ScenarioRun.run("region 14162", "instance true", "player 3534 5282",
            "npc 1 11698 3540 5290", "npc 2 11698 3544 5290", "npc 3 11698 3548 5290",
            "tick 1", "event npcchanged 2 11699", "event npcchanged 1 11699",
            // a wrong one: all go dark, the order learned stays; the first again is not learned twice
            "tick 2", "event npcchanged 1 11698", "event npcchanged 2 11698",
            "tick 3", "event npcchanged 2 11699");
        // The task is found in the plugin's task list by its type, so that its learned state can
        // be read.
        ObeliskPuzzleTask task = (ObeliskPuzzleTask) run.plugin().getTasks().stream()
            .filter(t -> t instanceof ObeliskPuzzleTask).findFirst().orElseThrow();
        // NPC 2 at (3544,5290) lit first, then NPC 1. When NPC 2 lights again at tick 3, the index
        // moves to 1 and no third tile is added.
        assertEquals(List.of(new WorldPoint(3544, 5290, 0), new WorldPoint(3540, 5290, 0)), task.getTargetTiles());
        assertEquals(1, task.getPathIndex());
    }

    @Test
    void platesThatLightUpMakeThePathTheLabelOverlayNumbers()
    {
        ScenarioRun run = ScenarioRun.run("region 14162", "instance true", "player 3560 5270",
            "object 45340 3562 5272", "object 45340 3564 5272", "object 45340 3566 5272",
            "tick 1", "event objectspawned 45341 3564 5272", "event objectspawned 45341 3562 5272",
            // the plate the player steps on lights up too, and an unlit plate is no step
            "tick 2", "player 3566 5272", "event objectspawned 45341 3566 5272", "event objectspawned 45340 3568 5272");
        // The path follows the lighting order, (3564,5272) then (3562,5272). The plate the player
        // stands on at tick 2 and the plate spawned as 45340 are left out.
        assertEquals(List.of(new WorldPoint(3564, 5272, 0), new WorldPoint(3562, 5272, 0)),
            new ArrayList<>(run.get(PathTracker.class).getPathQueue()));
        // The image is 104 tiles of 16 pixels on each side, the scene size that the at helper
        // assumes.
        BufferedImage image = new BufferedImage(104 * 16, 104 * 16, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        for (Overlay overlay : run.get(OverlayManager.class).getOverlays())
        {
            if (overlay instanceof RaidLabelOverlay)
            {
                overlay.render(graphics);
            }
        }
        // Both path plates are labelled in green; the other two plates have nothing drawn at their
        // sample pixel.
        assertEquals(List.of(Color.GREEN, Color.GREEN), List.of(at(image, 3562, 5272), at(image, 3564, 5272)));
        assertNull(at(image, 3566, 5272));
        assertNull(at(image, 3568, 5272));
    }

    // The colour drawn near the west edge of the tile (the scene starts at 3500,5228); null when none
    private static Color at(BufferedImage image, int x, int y)
    {
        // x counts east from 3500, and rows are flipped so that north is up. For example,
        // (3562,5272) maps to (62*16+2, (103-44)*16+8) = (994, 952).
        int argb = image.getRGB((x - 3500) * 16 + 2, (103 - (y - 5228)) * 16 + 8);
        // Alpha zero means nothing was drawn there. Otherwise the colour is returned without its
        // alpha, so it compares equal to an opaque Color.
        return argb >>> 24 == 0 ? null : new Color(argb & 0xFFFFFF);
    }
}
