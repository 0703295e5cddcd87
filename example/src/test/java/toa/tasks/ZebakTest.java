package toa.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ScenarioRun;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.junit.jupiter.api.Test;

/**
 * Zebak (region 15700, from (3904,5376)): Zebak 11730 (size 5) at (3921,5406), varp 1683 = 11730. The anchor
 * (27,33) is (3931,5409), the centre (25,31) is (3929,5407). No wave 11738 nor jug 11737: the attack phase.
 */
class ZebakTest
{
    // Waves 11738 in the row y=5400, facing north (no wave with orientation 0)
    private static final String[] WAVES = {"npc 10 11738 3928 5400 orientation=1024",
        "npc 11 11738 3930 5400 orientation=1024", "npc 12 11738 3932 5400 orientation=1024",
        "npc 13 11738 3934 5400 orientation=1024"};

    // Jug 11737 at (3920,5395) with poison on its three tiles east: no tile to stand on, so a push is planned
    private static final String[] JUG = {"npc 20 11737 3920 5395 name=Jug", "object 45570 3921 5395",
        "object 45572 3922 5395", "object 45573 3923 5395"};

    private static ScenarioRun zebak(String[] more, String... lines)
    {
        return ScenarioRun.run(Stream.of(Stream.of("region 15700", "instance true", "varp 1683 11730",
            "npc 1 11730 3921 5406 name=Zebak size=5"), Stream.of(more), Stream.of(lines)).flatMap(s -> s)
            .toArray(String[]::new));
    }

    private static ScenarioRun zebak(String... lines)
    {
        return zebak(new String[0], lines);
    }

    /** The ticks at which an action with the text was taken. */
    private static List<Integer> ticks(ScenarioRun run, String text)
    {
        return run.actions(text).stream().map(a -> Integer.parseInt(a.substring(5, a.indexOf(':'))))
            .collect(Collectors.toList());
    }

    // The room over (NPC 11689 there): an open dialog is continued, by each room task up to a blocking one; once
    // not over, the dialog is left
    @Test
    void zebakRoomContinuesTheDialogOnceOver()
    {
        ScenarioRun run = zebak("player 3930 5407", "npc 7 11689 3935 5410", "dialog continue", "tick 1",
            "tick 2", "remove npc 7");
        assertEquals(List.of(1, 1), ticks(run, "dialog: continue"), run.toString());
    }

    // Attack phase: attacks from anywhere, but not while busy in the swap gear (no setup chosen counts as worn);
    // wave phase: only from within the weapon's reach (1 tile unarmed)
    @Test
    void attackZebakTaskAttacksInTheAttackPhaseOrFromWithinReach()
    {
        ScenarioRun run = zebak("player 3933 5404", "tick 1", "tick 2", "player 3933 5404 interacting=npc:1",
            "tick 3", "config gearSwapZebak 4151",
            "tick 4", "player 3933 5404 interacting=none", "npc 10 11738 3940 5390", "tick 5", "player 3926 5407");
        assertEquals(List.of(1, 3, 5), ticks(run, "NPC Zebak (11730 #1)"), run.toString());
    }

    // Poison in the player's column: to the nearest tile whose column is clear and safe; in a column the wave row
    // leaves open, or a safe column near the anchor: stays; next to a wave: steps away from it; no wave coming
    // and far from the anchor: back to it
    @Test
    void dodgingWaveTaskKeepsToASafeColumn()
    {
        ScenarioRun run = zebak(WAVES, "object 45570 3932 5406", "player 3932 5405", "tick 1",
            "tick 2", "player 3931 5404", "tick 3", "player 3934 5405", "tick 4", "player 3932 5401",
            "tick 5", "player 3932 5395");
        assertEquals(List.of(1, 4, 5), ticks(run, "walk to"), run.toString());
        assertEquals(List.of(1), ticks(run, "walk to (3931,5404,0)"));
        assertEquals(List.of(4), ticks(run, "walk to (3932,5402,0)"));
    }

    // The dodge tile in blue, the wave row in red
    @Test
    void pathOverlayDrawsTheDodgeTileAndTheWaveRow()
    {
        NpcState.clearState();
        ScenarioRun run = zebak(WAVES, "object 45570 3932 5406", "player 3932 5405", "tick 1");
        BufferedImage image = new BufferedImage(1664, 1664, BufferedImage.TYPE_INT_ARGB);
        run.get(PathOverlay.class).render(image.createGraphics());
        // the scene starts at (3884,5356), 16 px a tile, north up
        Color dodge = new Color(image.getRGB((3931 - 3884) * 16 + 8, (103 - 5404 + 5356) * 16 + 8), true);
        Color wave = new Color(image.getRGB((3930 - 3884) * 16 + 8, (103 - 5400 + 5356) * 16 + 8), true);
        Color other = new Color(image.getRGB((3935 - 3884) * 16 + 8, (103 - 5404 + 5356) * 16 + 8), true);
        assertTrue(dodge.getAlpha() > 0 && dodge.getBlue() > dodge.getRed(), dodge.toString());
        assertTrue(wave.getAlpha() > 0 && wave.getRed() > wave.getBlue(), wave.toString());
        assertEquals(0, other.getAlpha());
    }

    // A jug with a free tile east: to its last free tile east; there: nothing; with a projectile in the air: nothing
    @Test
    void boulderTaskStandsEastOfAJug()
    {
        ScenarioRun run = zebak("npc 20 11737 3920 5395", "player 3925 5395", "tick 1",
            "tick 2", "player 3923 5395", "tick 3", "player 3925 5395", "projectile 2194 3900 5390");
        assertEquals(List.of(1), ticks(run, "walk to"), run.toString());
        assertEquals(List.of(1), ticks(run, "walk to (3923,5395,0)"));
    }

    // The plan (made on one tick, acted on from the next): a pillar 11735 in the jug's column is pushed from the far
    // side, one on its diagonal from the diagonal tile beyond, one in the column of a tile east of the jug likewise
    @Test
    void boulderSolutionPlansThePush()
    {
        ScenarioRun run = zebak(JUG, "npc 21 11735 3920 5399 name=Pillar", "player 3920 5402", "tick 1", "tick 2",
            "tick 3", "player 3920 5400");
        assertEquals(List.of(2), ticks(run, "walk to (3920,5400,0)"), run.toString());
        assertEquals(List.of(3), ticks(run, "NPC Pillar (11735 #21)"));

        run = zebak(JUG, "npc 21 11735 3917 5398 name=Pillar", "player 3916 5399", "tick 1", "tick 2");
        assertEquals(List.of(2), ticks(run, "NPC Pillar (11735 #21)"), run.toString());

        run = zebak(JUG, "npc 21 11735 3922 5399 name=Pillar", "player 3922 5400", "tick 1", "tick 2");
        assertEquals(List.of(2), ticks(run, "NPC Pillar (11735 #21)"), run.toString());
    }

    // A boulder 11736 within 3 tiles of the jug's east side is hit; with a plan made, the player goes to its push tile
    @Test
    void boulderTaskHitsTheBoulderByTheJug()
    {
        ScenarioRun run = zebak(JUG, "npc 30 11736 3924 5396 name=Boulder", "player 3928 5396", "tick 1");
        assertEquals(List.of(1), ticks(run, "NPC Boulder (11736 #30)"), run.toString());

        run = zebak(JUG, "npc 21 11735 3920 5399 name=Pillar", "player 3920 5402", "tick 1", "tick 2",
            "npc 30 11736 3930 5390 name=Boulder");
        assertEquals(List.of(2), ticks(run, "walk to (3920,5400,0)"), run.toString());
    }

    // Standing in a splat's area (1555: the 5x5 around its tile; 2194: its tile): to the nearest tile outside it that
    // is more than 4 tiles from Zebak; outside any splat: nothing
    @Test
    void poisonSplatDodgeLeavesTheSplat()
    {
        ScenarioRun run = zebak("player 3935 5400", "projectile 1555 3936 5400", "tick 1",
            "tick 2", "clear projectiles", "player 3925 5404", "projectile 2194 3925 5404",
            "tick 3", "player 3929 5407");
        assertEquals(List.of(1, 2), ticks(run, "walk to"), run.toString());
        assertEquals(List.of(1), ticks(run, "walk to (3933,5398,0)"));
        assertEquals(List.of(2), ticks(run, "walk to (3926,5403,0)"));
    }

    // On a poison pool: to the nearest tile off the pools; off them: nothing
    @Test
    void moveOffPoisonTaskStepsOffThePool()
    {
        ScenarioRun run = zebak("object 45574 3930 5407", "player 3930 5407", "tick 1", "tick 2", "player 3929 5406");
        assertEquals(List.of(1), ticks(run, "walk to"), run.toString());
        assertEquals(List.of(1), ticks(run, "walk to (3929,5406,0)"));
    }

    // A live blood cloud 11743 within 2 tiles: towards the free tile within 3 that is farthest from it (one corner is
    // blocked); dead, or 3 tiles away: nothing
    @Test
    void avoidBloodCloudTaskMovesAwayFromALiveCloud()
    {
        ScenarioRun run = zebak("player 3930 5407", "blocked 3933 5404", "npc 5 11743 3928 5407 name=Cloud", "tick 1",
            "tick 2", "npc 5 11743 3928 5407 dead=true", "tick 3", "npc 5 11743 3927 5407 dead=false");
        assertEquals(List.of(1), ticks(run, "walk to"), run.toString());
        assertEquals(List.of(1), ticks(run, "walk to (3932,5409,0)"));
    }

    // Attack phase: to the centre when west of it; not with the special attack on, a splat in the air, a live blood
    // cloud, within 2 tiles east of it, or poison on it
    @Test
    void moveToCenterTaskWalksToAFreeCentre()
    {
        ScenarioRun run = zebak("player 3928 5407", "tick 1", "tick 2", "state specon=true",
            "tick 3", "state specon=false", "projectile 2194 3940 5390", "tick 4", "clear projectiles",
            "npc 5 11743 3940 5390 name=Cloud", "tick 5", "remove npc 5", "player 3931 5407",
            "tick 6", "player 3928 5407", "object 45570 3929 5407");
        assertEquals(List.of(1), ticks(run, "walk to"), run.toString());
        assertEquals(List.of(1), ticks(run, "walk to (3929,5407,0)"));
    }
}
