/*
 * Runs Akkha's room through scenarios and checks the room tasks' actions. The memory quadrants are
 * walked in the order their markers spawned, and that queue is cleared on loading, on leaving the
 * region and when Akkha spawns. Akkha is attacked when the butterfly method is off, and the
 * butterfly route goes from safe spot to safe spot. The overlays colour the next quadrants and the
 * tracked lanterns and Orbs. Actions are compared through moves, which keeps only the tick and
 * target of each action.
 */
package toa.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ScenarioRun;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.stream.Collectors;
import net.runelite.client.ui.ColorScheme;
import net.runelite.client.ui.overlay.Overlay;
import net.runelite.client.ui.overlay.OverlayManager;
import org.junit.jupiter.api.Test;

class AkkhaTest
{
    /**
     * This is how an action names Akkha: his name, id 11790 and index 1.
     */
    private static final String AKKHA = "NPC Akkha (11790 #1)";
    private static final String SPAWN_AKKHA = "event npcspawned 1 11790 3673 5412 name=Akkha size=3 hp=30/30";
    // The quadrant markers: north-west (3676,5412), north-east (3684,5412), south-east (3684,5404)
    private static final String NW = "event objectspawned 45800 3676 5412";
    private static final String NE = "event objectspawned 45801 3684 5412";
    private static final String SE = "event objectspawned 45803 3684 5404";

    // Akkha's room (region 14676), the player in its middle
    private static ScenarioRun akkha(String... ticks)
    {
        String[] start = {"region 14676", "instance true", "player 3680 5408"};
        return ScenarioRun.run(ScenarioRun.with(start, ticks));
    }

    // The ticks and targets of the room tasks' actions (the prayer task's left out)
    private static List<String> moves(ScenarioRun run)
    {
        // The option at the end is cut off. For example, "tick 1: NPC Akkha (11790 #1) at
        // (3673,5412,0): \"Attack\"" becomes "tick 1: NPC Akkha (11790 #1) at (3673,5412,0)", and
        // a trailing ": null" is removed the same way.
        return run.actions().stream().filter(a -> !a.contains("prayers")).map(a -> a.replaceAll(": (\".*\"|null)$", ""))
            .collect(Collectors.toList());
    }

    @Test
    void walksTheMemoryQuadrantsInTheOrderTheirMarkersSpawned()
    {
        ScenarioRun run = akkha(
            "tick 1", SPAWN_AKKHA, NW, SE,
            // Akkha gone: to the first quadrant; a graphic a tick after the markers does not count
            "tick 2", "remove npc 1", "event graphicsobject 2258 3676 5412",
            // the next graphic passes it: to the second; one a tick after that does not count
            "tick 3", "event graphicsobject 2256 3676 5412",
            "tick 4", "event graphicsobject 2257 3684 5404",
            // on the quadrant it waits, unless an NPC stands on the player's tile
            "tick 5", "player 3684 5405",
            "tick 6", "npc 2 11800 3684 5405 name=Orb",
            // Akkha back: he is attacked and his spawn forgets the queue; the next memory starts afresh
            "tick 7", "remove npc 2", SPAWN_AKKHA, NE,
            "tick 8", "remove npc 1");
        // At tick 2 the player, still at (3680,5408), is sent to (3678,5410), two tiles toward the
        // north-west marker (3676,5412). Tick 5 has no entry because the player waits on the
        // quadrant. At tick 8 only NE, which spawned after Akkha's return, is left to walk to.
        assertEquals(List.of("tick 1: " + AKKHA + " at (3673,5412,0)",
            "tick 2: walk to (3678,5410,0)", "tick 3: walk to (3682,5406,0)", "tick 4: walk to (3682,5406,0)",
            "tick 6: walk to (3684,5404,0)", "tick 7: " + AKKHA + " at (3673,5412,0)", "tick 8: walk to (3682,5407,0)"),
            moves(run),
            run.toString());
    }

    @Test
    void theMemoryIsForgottenWhenTheGameLoadsOrThePlayerLeavesTheRoom()
    {
        ScenarioRun run = akkha(
            "tick 1", NW,
            "tick 2", "event gamestate LOADING", "event gamestate LOGGED_IN",
            "tick 3", SE, "region 12850",
            "tick 4", "region 14676");
        // Loading at tick 2 empties the queue, and SE, spawned at tick 3 in the same tick the
        // player leaves, is forgotten. So only tick 1's walk toward NW remains, even after the
        // return at tick 4.
        assertEquals(List.of("tick 1: walk to (3678,5410,0)"), moves(run), run.toString());
    }

    @Test
    void attacksAkkhaWhenTheButterflyMethodIsNotChosen()
    {
        // with no quadrant queued the shadow task stands aside: no exception ends the tick before the attack
        ScenarioRun run = akkha(
            "tick 1", SPAWN_AKKHA,
            "tick 2", NW,
            "tick 3", "npc 1 11790 3673 5412 dead=true");
        // At tick 3 Akkha is dead, so there is no attack. The empty log shows that no tick ended
        // with a logged error.
        assertEquals(List.of("tick 1: " + AKKHA + " at (3673,5412,0)",
            "tick 2: " + AKKHA + " at (3673,5412,0)"), moves(run), run.toString());
        assertTrue(run.log().isEmpty(), run.toString());
    }

    @Test
    void butterflyWalksTheSafeSpotsAroundAkkhaAndAttacksFromThem()
    {
        // Around Akkha in the north-west quadrant the spots are (3672,5416), (3680,5408), (3680,5416), (3672,5408)
        ScenarioRun run = akkha("config butterfly true", "player 3690 5420",
            // off the route: to its first spot
            "tick 1", SPAWN_AKKHA,
            // on a spot: attacks; Akkha is farther than 2 tiles, it stays
            "tick 2", "player 3680 5408",
            // Akkha within 2 tiles: to the next spot, and from the last spot to the first
            "tick 3", "player 3672 5416",
            "tick 4", "player 3672 5408", "npc 1 11790 3671 5409");
        // At tick 1 the player at (3690,5420) heads for the first spot but gets only as far as
        // (3688,5418). At tick 4 the route wraps from the last spot (3672,5408) back to the first
        // (3672,5416), because Akkha at (3671,5409) is within 2 tiles.
        assertEquals(List.of("tick 1: walk to (3688,5418,0)",
            "tick 2: " + AKKHA + " at (3673,5412,0)",
            "tick 3: " + AKKHA + " at (3673,5412,0)", "tick 3: walk to (3680,5408,0)",
            "tick 4: " + AKKHA + " at (3671,5409,0)", "tick 4: walk to (3672,5416,0)"), moves(run), run.toString());

        // in the south-east quadrant its own route, around (3684,5404): on its spot (3688,5400) it attacks; Akkha dead
        // but in the scene with no memory marker queued: nothing
        ScenarioRun south = akkha("config butterfly true", "player 3688 5400",
            "tick 1", "event npcspawned 1 11790 3683 5403 name=Akkha size=3 hp=30/30",
            "tick 2", "npc 1 11790 3683 5403 dead=true");
        // At tick 1 the player is already on the south-east route's spot, so the only action is
        // the attack. At tick 2 Akkha is dead, and with no marker queued no walk follows.
        assertEquals(List.of("tick 1: " + AKKHA + " at (3683,5403,0)"), moves(south), south.toString());
        assertTrue(south.log().isEmpty(), south.toString());
    }

    @Test
    void overlaysDrawTheNextTwoQuadrantsAndTheTrackedLanternsAndNpcs()
    {
        ScenarioRun run = akkha(
            "tick 1", NW, SE, NE,
            "event objectspawned 45455 3690 5400", "event objectspawned 45455 3692 5400",
            "event npcspawned 2 11708 3670 5400 name=Orb", "event npcspawned 3 11708 3666 5400 name=Orb",
            "tick 2", "event objectdespawned 45455 3692 5400", "event npcdespawned 3");
        // Tiles along a diagonal through each of the next two markers are checked: green through
        // NW running to the south-east, orange through SE running to the north-east. The third
        // marker, NE, is not drawn.
        BufferedImage tiles = draw(run, TileHighlightOverlay.class);
        for (int d = -1; d <= 1; d++)
        {
            assertEquals(Color.GREEN, at(tiles, 3676 + d, 5412 - d, 0));
            assertEquals(Color.ORANGE, at(tiles, 3684 + d, 5404 + d, 0));
        }
        assertNull(at(tiles, 3676, 5414, 8));
        assertNull(at(tiles, 3684, 5412, 8));
        BufferedImage marks = draw(run, HighlightOverlay.class);
        // Only what is still tracked is drawn: the lantern object 45455 at 3690 and Orb 2. The
        // despawned lantern at 3692 and Orb 3 leave their tiles empty.
        assertEquals(ColorScheme.BRAND_YELLOW, at(marks, 3690, 5400, 0));
        assertEquals(ColorScheme.BRAND_ORANGE, at(marks, 3670, 5400, 0));
        assertNull(at(marks, 3692, 5400, 0));
        assertNull(at(marks, 3666, 5400, 0));
    }

    // What the plugin's overlay of the type draws
    private static BufferedImage draw(ScenarioRun run, Class<?> type)
    {
        // The canvas is 104 tiles of 16 pixels each way with no background fill, so pixels that no
        // overlay touched keep alpha 0. Only overlays of the asked type are rendered, and panels
        // are not shifted as Example.draw shifts them.
        BufferedImage image = new BufferedImage(104 * 16, 104 * 16, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        for (Overlay overlay : run.get(OverlayManager.class).getOverlays())
        {
            if (type.isInstance(overlay))
            {
                overlay.render(graphics);
            }
        }
        graphics.dispose();
        return image;
    }

    // The colour drawn on the tile (the scene starts at 3628,5356), dx pixels from its west edge; null when none
    private static Color at(BufferedImage image, int x, int y, int dx)
    {
        // The image's y axis grows downward while world y grows north, so rows are flipped, and +8
        // samples the middle row of the tile. For example, (3676,5412) maps to pixel x 48*16 = 768
        // and row (103-56)*16+8 = 760.
        int argb = image.getRGB((x - 3628) * 16 + dx, (103 - (y - 5356)) * 16 + 8);
        // A pixel with alpha 0 counts as nothing drawn. Otherwise only the RGB bits are kept, so a
        // translucent fill still compares equal to an opaque Color constant.
        return argb >>> 24 == 0 ? null : new Color(argb & 0xFFFFFF);
    }
}
