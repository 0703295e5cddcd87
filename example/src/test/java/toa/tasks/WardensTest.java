package toa.tasks;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static example.ScenarioRun.with;

import example.ScenarioRun;
import gg.normetro.autotoa.TOAConfig;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.junit.jupiter.api.Test;

/**
 * The Wardens' first two phases (region 15184, region tile (x,y) = world (3776+x, 5120+y)). The player stands on the
 * safespot (28,37) = (3804,5157); the warden 11754 on the health bar (varp 1683) where a warden task is shown.
 */
class WardensTest
{
    private static final String WARDEN = "npc 1 11754 3800 5165 name=Warden size=3";
    private static final String CHARGER_WALK = "walk to (3810,5154,0)";

    private static ScenarioRun room(String... lines)
    {
        return ScenarioRun.run(Stream.concat(Stream.of("region 15184", "instance true", "player 3804 5157"),
            Stream.of(lines)).toArray(String[]::new));
    }

    static ScenarioRun warden(String... lines)
    {
        return room(Stream.concat(Stream.of("varp 1683 11754", WARDEN), Stream.of(lines)).toArray(String[]::new));
    }

    // The walks, MoveToChargerTask's walk to its pickup tile left out
    private static List<String> walks(ScenarioRun run)
    {
        return run.actions("walk to").stream().filter(a -> !a.endsWith(CHARGER_WALK)).collect(Collectors.toList());
    }

    // Uncharged: to the pickup tile (34,34); charged (charger object 45750 spawned) and on the pickup tile: to the drop
    // tile (34,35); charged elsewhere: nothing; the player's death uncharges
    @Test
    void moveToChargerTaskGoesFromThePickupTileToTheDropTile()
    {
        ScenarioRun run = room("player 3800 5150", "tick 1", "tick 2", "player 3810 5154",
            "event objectspawned 45751 3790 5140", "tick 3", "event objectspawned 45750 3790 5140", "tick 4",
            "player 3810 5155", "tick 5", "event death player");
        assertEquals(List.of("tick 1: " + CHARGER_WALK, "tick 3: walk to (3810,5155,0)", "tick 5: " + CHARGER_WALK),
            run.actions("walk to (3810,515"));
    }

    // A ufo (45750/45751) over the player: to the nearest walkable tile within 5 that no ufo covers
    @Test
    void dodgeUfoTaskStepsOutFromUnderAUfo()
    {
        String ufo = "object 45751 3804 5156 size=3x3";
        assertEquals(List.of("tick 1: walk to (3803,5155,0)"), walks(room("player 3805 5157", ufo, "tick 1")));
        assertEquals(List.of("tick 1: walk to (3803,5156,0)"),
            walks(room("player 3805 5157", ufo, "blocked 3803 5155", "tick 1")));
        assertTrue(walks(room("player 3808 5157", ufo, "tick 1")).isEmpty());
    }

    // Nothing on the health bar: WardenRoomTask takes the room's step, whose NPC and object are named by hidden
    // slots, so here it finds neither and does nothing (it threw before the null check); WardenPhaseTask's foe is
    // named by a hidden slot too
    @Test
    void wardenRoomAndPhaseTasksFindNoNamedStep()
    {
        ScenarioRun run = room("npc 2 11750 3806 5160 name=Obelisk", "object 45000 3805 5160 name=Entry", "tick 1",
            "tick 2", "varp 1683 11750");
        assertFalse(run.log().stream().anyMatch(l -> l.contains("exception")), run.toString());
        assertEquals(List.of(), run.actions("Obelisk"));
        assertEquals(List.of(), run.actions("Entry"));
    }

    // The core (11770/11771) while a warden is about: attacked unless dead; the warden itself is attacked only with
    // the action a hidden slot names. The warden gear: mageP2Warden unless an NPC named by a hidden slot is near
    @Test
    void wardenStepTaskAttacksTheCore()
    {
        String core = "npc 2 11770 3805 5165 name=Core";
        assertTrue(warden(core, "tick 1").did("tick 1: NPC Core (11770 #2)"));
        assertFalse(warden(core + " dead=true", "tick 1").did("NPC Core"));
        assertFalse(room(core, "tick 1").did("NPC Core"));
        assertFalse(warden(core, "tick 1").did("NPC Warden"));

        ScenarioRun run = warden("config mageP2Warden 200", "config rangedP2Warden 300", "tick 1");
        assertArrayEquals(new int[]{200}, run.get(TaskContext.class).getItemIds(
            run.plugin().getTasks().stream().filter(AttackP1Warden.class::isInstance).map(AttackP1Warden.class::cast)
                .findFirst().orElseThrow().getGearSetup()));
    }

    // Graphic 1447 within 4 of the player: to the walkable tile next to it nearest the player and not under the warden;
    // next to it: hold (nothing after runs that tick); graphic 2198 on it, or 5 ticks, end it
    @Test
    void electricSkullDodgeTaskStepsBesideTheSkull()
    {
        ScenarioRun run = warden("tick 1", "event graphicsobject 1447 3806 5157", "tick 2", "player 3805 5157",
            "tick 3", "event graphicsobject 2198 3806 5157");
        assertEquals(List.of("tick 1: walk to (3805,5157,0)", "tick 3: walk to (3804,5157,0)"), walks(run));
        assertFalse(run.did("tick 2: walk to (3804,5157"));
        // the tile between is under the warden: the next nearest beside the skull
        assertEquals(List.of("tick 1: walk to (3803,5159,0)"),
            walks(warden("npc 1 11754 3804 5158 size=1", "tick 1", "event graphicsobject 1447 3804 5159")));
        // no free tile beside it: the nearest within 3 of the player that is more than 4 from it
        assertEquals(List.of("tick 1: walk to (3801,5154,0)"),
            walks(warden("blocked 3805 5156 3807 5158", "tick 1", "event graphicsobject 1447 3806 5157")));
        // too far: ignored
        assertEquals(List.of(), walks(warden("tick 1", "event graphicsobject 1447 3809 5157")));
        run = warden("tick 1", "event graphicsobject 1447 3806 5157", "tick 2", "player 3805 5157", "tick 7");
        assertTrue(run.did("tick 7: walk to (3804,5157,0)"), run.toString());
    }

    // Projectile 2210: one tile north of where the player stood when it came, MoveToSafespotTask paused 2 ticks
    @Test
    void solidifyDodgeTaskStepsNorth()
    {
        ScenarioRun run = warden("tick 1", "event projectile 2210 3804 5157", "tick 2", "player 3806 5157", "tick 3",
            "tick 4");
        assertEquals(List.of("tick 1: walk to (3804,5158,0)", "tick 4: walk to (3804,5157,0)"), walks(run));
        assertTrue(run.did("tick 1: sleep 2 ticks: MoveToSafespotTask"));
        assertEquals(List.of(), walks(warden("tick 1", "event projectile 2211 3804 5157")));
    }

    // To the safespot (28,37); graphic 2236 on it: to (30,37) for 6 ticks; 2235: to (29,38) for the last 5 of 10;
    // back on the safespot: nothing; a game object on the target: no walk
    @Test
    void moveToSafespotTaskFollowsTheSafespotGraphics()
    {
        assertEquals(List.of("tick 1: walk to (3804,5157,0)"), walks(warden("player 3806 5160", "tick 1")));
        assertEquals(List.of(), walks(warden("player 3806 5160", "object 45000 3804 5157", "tick 1")));
        ScenarioRun run = warden("tick 1", "event graphicsobject 2236 3804 5157", "tick 6", "tick 7",
            "event graphicsobject 2235 3804 5157", "tick 17");
        assertEquals(Stream.of(1, 2, 3, 4, 5, 6, 12, 13, 14, 15, 16).map(t -> "tick " + t + ": walk to ("
            + (t <= 6 ? "3806,5157" : "3805,5158") + ",0)").collect(Collectors.toList()),
            walks(run));
    }

    // Boss 11755 on the health bar, the warden in its animation 9662: the most valuable reachable ground item, an
    // untradable one first
    @Test
    void finalPhaseTaskPicksUpTheBestItem()
    {
        String[] items = {"npc 1 11755 3800 5165 anim=9662", "varp 1683 11755", "price 995 1", "price 1000 500",
            "grounditem 995 3805 5158 qty=100 tradable=true", "grounditem 1000 3803 5158 name=Rune tradable=true"};
        assertTrue(warden(with(items, "tick 1")).did("tick 1: ground item Rune (1000"));
        assertTrue(warden(with(items, "grounditem 2000 3806 5158 name=Relic tradable=false", "tick 1"))
            .did("tick 1: ground item Relic (2000"));
        for (String line : new String[]{"npc 1 11755 3800 5165 anim=1", "varp 1683 11754"})
        {
            assertFalse(warden(with(items, line, "tick 1")).did("ground item"), line);
        }
    }
}
