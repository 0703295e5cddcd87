package toa.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ScenarioRun;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.runelite.api.Perspective;
import net.runelite.api.Point;
import net.runelite.api.coords.WorldPoint;
import org.junit.jupiter.api.Test;

/**
 * The Wardens' third phase (region 15696, region tile (x,y) = world (3904+x, 5120+y)): the boss 11761 on the health
 * bar (varp 1683), the player on the middle tile (32,37) = (3936,5157).
 */
class WardensP3Test
{
    private static final String BOSS = "npc 1 11761 3934 5165 name=Warden size=5";

    private static ScenarioRun room(String... lines)
    {
        return ScenarioRun.run(Stream.concat(Stream.of("region 15696", "instance true", "varp 1683 11761", BOSS,
            "player 3936 5157"), Stream.of(lines)).toArray(String[]::new));
    }

    private static List<String> walks(ScenarioRun run)
    {
        return run.actions().stream().filter(a -> a.contains("walk to") || a.contains("sleep"))
            .collect(Collectors.toList());
    }

    // Far from the middle: walk back to it and pause GraphicsObjectTracker for half the distance; then the tile of
    // the boss's animation (9675 west (31,37), 9677 east (33,37), 9679 the middle), else one realign onto the west
    // tile's column; nothing while the boss casts 9685 or in the hazard phase (11763/11764)
    @Test
    void dodgeTilesTaskTakesTheTileOfTheBossAnimation()
    {
        assertEquals(List.of("tick 1: sleep 8 ticks: GraphicsObjectTracker", "tick 1: walk to (3936,5157,0)"),
            walks(room("player 3920 5150", "tick 1")));
        assertEquals(List.of("tick 1: walk to (3935,5157,0)", "tick 1: sleep 1 ticks: DodgeTilesTask",
            "tick 3: walk to (3937,5157,0)", "tick 3: sleep 1 ticks: DodgeTilesTask"),
            walks(room("npc 1 11761 3934 5165 anim=9675", "tick 1", "tick 2", "player 3935 5157", "tick 3",
                "npc 1 11761 3934 5165 anim=9677")));
        assertEquals(List.of("tick 1: walk to (3936,5157,0)", "tick 1: sleep 1 ticks: DodgeTilesTask"),
            walks(room("player 3938 5157", "npc 1 11761 3934 5165 anim=9679", "tick 1")));
        // no such animation: the realign, once, keeping the row
        assertEquals(List.of("tick 1: walk to (3935,5158,0)", "tick 1: sleep 1 ticks: DodgeTilesTask"),
            walks(room("player 3936 5158", "tick 1", "tick 2", "tick 3")));
        assertTrue(walks(room("npc 1 11761 3934 5165 anim=9685", "player 3920 5150", "tick 1")).isEmpty());
        assertTrue(walks(room("varp 1683 11763", "npc 1 11761 3934 5165 anim=9675", "tick 1")).isEmpty());
        // no boss on the health bar, or outside the region: no task of the room acts
        assertTrue(walks(room("varp 1683 0", "player 3920 5150", "tick 1")).isEmpty());
        assertTrue(walks(room("region 15000", "player 3920 5150", "tick 1")).isEmpty());
    }

    // Graphics 2220-2223 that GraphicsTracker keeps: off the player's tile to the nearest free walkable one; kept
    // through the boss's 9685, forgotten on another animation; paused while DodgeTilesTask walks to the middle
    @Test
    void graphicsObjectTrackerStepsOffTheTrackedGraphics()
    {
        ScenarioRun run = room("player 3935 5155", "tick 1", "event graphicsobject 2223 3935 5155",
            "event graphicsobject 2220 3934 5154", "event graphicsobject 2224 3934 5155", "tick 2", "tick 3",
            "event animation npc:1 9685", "tick 4", "event animation npc:1 1");
        assertEquals(List.of("tick 2: walk to (3934,5155,0)", "tick 3: walk to (3934,5155,0)"),
            run.actions("walk to (3934,5155"));
        assertFalse(run.did("tick 4: walk"));

        run = room("player 3920 5150", "tick 1", "tick 2", "player 3935 5155", "event graphicsobject 2221 3935 5155",
            "tick 9", "tick 10");
        assertEquals(List.of("tick 10: walk to (3934,5154,0)"), run.actions("walk to (3934,5154"));
    }

    // While the boss casts 9685: off a tile of graphic 2251 past frame 4, to the row (y 37) tile within 2 whose
    // graphic's frame is lowest (10 and up on another tile counts as none), then nearest the boss; stays on a tile
    // whose frame is 4 or less
    @Test
    void lightningDodgeTaskTakesTheSafeTileOnTheLightningRow()
    {
        String[] frames = {"npc 1 11761 3934 5165 anim=9685", "graphic 2251 3936 5157 frame=5",
            "graphic 2199 3934 5157 frame=3", "graphic 2199 3935 5157 frame=2", "graphic 2199 3937 5157 frame=6"};
        assertEquals(List.of("tick 1: walk to (3938,5157,0)"),
            walks(room(Stream.concat(Stream.of(frames), Stream.of("graphic 2199 3938 5157 frame=11", "tick 1"))
                .toArray(String[]::new))));
        assertEquals(List.of("tick 1: walk to (3935,5157,0)"),
            walks(room(Stream.concat(Stream.of(frames), Stream.of("graphic 2199 3938 5157 frame=9", "tick 1"))
                .toArray(String[]::new))));
        assertTrue(walks(room("npc 1 11761 3934 5165 anim=9685", "graphic 2251 3936 5157 frame=4",
            "graphic 2199 3936 5157 frame=4", "tick 1")).isEmpty());
    }

    // Graphic 2251 past frame 8 under the still player: one tile north, if walkable and not under such a graphic
    // too; not while the boss casts 9685
    @Test
    void dodgeBoulderTaskStepsNorthOffTheBoulder()
    {
        assertTrue(room("graphic 2251 3936 5157 frame=9", "tick 1").did("tick 1: walk to (3936,5158,0)"));
        for (String line : new String[]{"graphic 2251 3936 5157 frame=8", "player 3936 5157 moving=true",
            "blocked 3936 5158", "npc 1 11761 3934 5165 anim=9685", "graphic 2251 3936 5158 frame=9"})
        {
            assertFalse(room("graphic 2251 3936 5157 frame=9", line, "tick 1").did("walk to (3936,5158,0)"), line);
        }
    }

    // The siphons (11772): the one nearest the search tile (23,48) that no stat change (hitpoints aside) has marked
    // hit since the click; when all are hit, the nearest to the player and the list starts over. A siphon gone: to
    // the rest tile (34,42). The hazard phase (11763) clears the hits and goes to the wait tile (38,42), not onto a
    // cloud (2251 past frame 6)
    @Test
    void attackSkullsTaskTakesTheSiphonsInOrder()
    {
        ScenarioRun run = room("npc 2 11772 3930 5165 name=Siphon", "npc 3 11772 3928 5166 name=Siphon",
            "npc 4 11772 3937 5158 name=Siphon", "tick 1", "tick 2", "event stat RANGED", "tick 3",
            "event stat HITPOINTS", "tick 4", "event stat RANGED", "tick 5", "event stat RANGED", "tick 6",
            "event npcdespawned 3", "tick 7", "varp 1683 11763", "event stat RANGED", "tick 8", "varp 1683 11761");
        assertEquals(List.of("tick 1: #3", "tick 2: #2", "tick 3: #2", "tick 4: #4", "tick 5: #4", "tick 6: #2",
            "tick 8: #2"),
            run.actions("(11772 #").stream().map(a -> a.replaceAll(": NPC Siphon \\(11772 (#\\d)\\).*", ": $1"))
                .collect(Collectors.toList()));
        assertEquals(List.of("tick 6: walk to (3938,5162,0)", "tick 7: walk to (3942,5162,0)"), walks(run));
        assertTrue(walks(room("npc 2 11772 3930 5165", "varp 1683 11763", "graphic 2251 3942 5162 frame=7", "tick 1"))
            .isEmpty());
    }

    // Before its step a room task puts on its room's setup (the siphons' attack: the skulls' gear); a dodge task
    // whose slot is null (the second phase's solidify dodge) puts nothing on, whatever the wardens' setups
    @Test
    void roomTasksPutOnTheRoomsGearBeforeTheirStep()
    {
        String bow = "inventory 4214 name=Bow actions=Wield";
        ScenarioRun run = room("config skullsGear 4214", bow, "npc 2 11772 3930 5165 name=Siphon", "tick 1");
        assertEquals(List.of("tick 1: item Bow (4214 x1): \"Wield\"",
            "tick 1: NPC Siphon (11772 #2) at (3930,5165,0): \"Attack\""),
            run.actions().stream().filter(a -> !a.contains("prayers")).distinct().collect(Collectors.toList()));
        ScenarioRun dodge = WardensTest.warden("config skullsGear 4214", "config finalWardenGear 4214",
            "config rangedP2Warden 4214", bow, "tick 1", "event projectile 2210 3804 5157");
        assertTrue(dodge.did("tick 1: walk to (3804,5158,0)"));
        assertFalse(dodge.did("item"));
    }

    // GraphicsTracker keeps the tiles of graphic 1446 for 8 ticks; the overlay fills each by its graphic's frame:
    // green below 4, orange below 8, red below 12, green from 12, nothing at 13
    @Test
    void graphicsObjectOverlayDrawsTheTrackedTilesByFrame()
    {
        String[] lines = {"tick 1", "event graphicsobject 1446 3930 5150 frame=2",
            "event graphicsobject 1446 3932 5150 frame=5", "event graphicsobject 1446 3934 5150 frame=9",
            "event graphicsobject 1446 3936 5150 frame=12", "event graphicsobject 1446 3938 5150 frame=13"};
        ScenarioRun run = room(lines);
        assertEquals(List.of("green", "orange", "red", "green", "none"),
            Stream.of(3930, 3932, 3934, 3936, 3938).map(x -> fill(run, x)).collect(Collectors.toList()));
        ScenarioRun later = room(Stream.concat(Stream.of(lines), Stream.of("tick 10")).toArray(String[]::new));
        assertEquals("none", fill(later, 3930));
    }

    // The colour the overlay fills the tile (x, 5150) with
    private static String fill(ScenarioRun run, int x)
    {
        BufferedImage image = new BufferedImage(2048, 2048, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        run.get(GraphicsObjectOverlay.class).render(graphics);
        graphics.dispose();
        Point centre = Perspective.tileCenter(run.world.client, new WorldPoint(x, 5150, 0));
        Color c = new Color(image.getRGB(centre.getX() - 5, centre.getY() + 5), true);
        return c.getAlpha() == 0 ? "none" : c.getGreen() > 200 ? "green" : c.getGreen() > 100 ? "orange" : "red";
    }
}
