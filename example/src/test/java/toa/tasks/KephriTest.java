/*
 * Checks the Kephri room tasks by the walks and attacks they record. The tasks keep a spot beside
 * the boss, step off hazard graphics, move between search spots to dodge dung, and hold attacks
 * while a dodge runs. Every scenario starts in the instanced room with Kephri already placed as
 * NPC index 1. A flag held in SwarmTask is reset before each test.
 */
package toa.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ScenarioRun;
import java.util.List;
import java.util.stream.Stream;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The Kephri room (region 14164): Kephri 11719 (5x5, south-west tile 3549 5406), the swarm phase 11720. */
class KephriTest
{
    private static final String KEPHRI = "npc 1 11719 3549 5406 name=Kephri size=5";

    @BeforeEach
    void noDodgeRunning()
    {
        // the dodge flag is shared by the room's tasks and outlives a run
        SwarmTask.setExecuting(false);
    }

    /**
     * Kephri goes in with the setup, so a test can still replace it with the swarm form or remove
     * it by index 1.
     */
    private static ScenarioRun room(String... lines)
    {
        return ScenarioRun.run(Stream.concat(Stream.of("region 14164", "instance true", KEPHRI), Stream.of(lines))
            .toArray(String[]::new));
    }

    private static List<String> walks(ScenarioRun run)
    {
        return run.actions("walk to");
    }

    @Test
    void moveToBestSpotWalksBesideKephriButNotOntoASafeTile()
    {
        // The 5x5 body spans x 3549-3553 and y 5406-5410, so (3551,5405) is the tile just south of
        // it in the player's own column.
        assertEquals(List.of("tick 1: walk to (3551,5405,0)"), walks(room("player 3551 5400", "tick 1")));
        // (3553,5405) is nearest, but it is one of the safe tiles; a blocked tile is passed over too
        assertEquals(List.of("tick 1: walk to (3552,5405,0)"), walks(room("player 3553 5402", "tick 1")));
        // With (3552,5405) blocked and (3553,5405) a safe tile, the next nearest free tile,
        // (3551,5405), is chosen.
        assertEquals(List.of("tick 1: walk to (3551,5405,0)"),
            walks(room("player 3553 5402", "blocked 3552 5405", "tick 1")));

        // no walk: close enough, a hazard anywhere, the swarm phase, Kephri not there
        assertTrue(walks(room("player 3551 5403", "tick 1")).isEmpty());
        assertTrue(walks(room("player 3551 5400", "graphic 1447 3540 5400", "tick 1")).isEmpty());
        assertTrue(walks(room("player 3551 5400", "npc 1 11720 3549 5406", "tick 1")).isEmpty());
        assertTrue(walks(room("player 3551 5400", "remove npc 1", "tick 1")).isEmpty());
    }

    @Test
    void kephriRoomTaskStepsOffTheHazardTiles()
    {
        // 1446, 1447, 2111 and 2112 are hazards, 1448 is not; the nearest free walkable tile is taken
        ScenarioRun run = room("player 3551 5400", "graphic 1447 3551 5400", "graphic 1446 3550 5399",
            "graphic 1446 3550 5400", "graphic 1446 3550 5401", "graphic 2111 3551 5399", "graphic 2112 3551 5401",
            "graphic 1448 3552 5400", "blocked 3552 5399", "tick 1", "tick 2", "player 3552 5400");
        // The player's tile, the tiles west of it and the tiles in its column all hold hazards,
        // and (3552,5399) is blocked, so the east neighbour is chosen. There is only one walk,
        // because by tick 2 the player stands on that tile.
        assertEquals(List.of("tick 1: walk to (3552,5400,0)"), walks(run));
    }

    @Test
    void dodgeDungWalksToASearchSpotAndKillEggSleeps()
    {
        // A player spot animation of 2146 starts the dung dodge in this test.
        ScenarioRun run = room("player 3551 5400 spotanims=2146", "tick 1");
        // KillEggTask rests 4 ticks on the same tick as the dodge walk.
        assertEquals(List.of("tick 1: sleep 4 ticks: KillEggTask"), run.actions("KillEggTask"));
        // (3559,5410) is the first search spot, taken when no spot holds dung.
        assertEquals(List.of("tick 1: walk to (3559,5410,0)"), walks(run));
        // a search spot that holds dung comes first, if it can be walked on; else the first free one
        assertEquals(List.of("tick 1: walk to (3558,5412,0)"), walks(room("player 3551 5400 spotanims=2146",
            "object 45504 3558 5411", "blocked 3558 5411", "object 45504 3558 5412", "tick 1")));
        // With (3559,5410) blocked, the first free spot is (3559,5411).
        assertEquals(List.of("tick 1: walk to (3559,5411,0)"),
            walks(room("player 3551 5400 spotanims=2146", "blocked 3559 5410", "tick 1")));
    }

    @Test
    void moveAwayFromDungGoesOnToTheNextSearchSpot()
    {
        // at a spot: the next one (the last wraps to the first); elsewhere: the one after the nearest
        assertEquals(List.of("tick 1: walk to (3559,5411,0)"),
            walks(room("player 3559 5410 spotanims=245", "npc 1 11719 3549 5406 anim=9578", "tick 1")));
        // From (3557,5402) the walk goes to (3559,5410), the first spot. So the nearest spot there
        // is the last one in the list, and the order wraps.
        assertEquals(List.of("tick 1: walk to (3559,5410,0)"),
            walks(room("player 3557 5402 spotanims=245", "npc 1 11719 3549 5406 anim=9578", "tick 1")));
        assertEquals(List.of("tick 1: walk to (3557,5401,0)"),
            walks(room("player 3558 5401 spotanims=245", "npc 1 11719 3549 5406 anim=9578", "tick 1")));

        // Kephri's attack animation at tick 1: the dung at tick 2 is dodged, not at tick 3
        ScenarioRun run = room("player 3559 5410", "tick 1", "npc 1 11719 3549 5406 anim=9578", "tick 2",
            "npc 1 11719 3549 5406 anim=-1", "player 3559 5410 spotanims=245", "tick 3");
        // The attack animation is on tick 1 only, and the dung appears on tick 2 with the
        // animation already reset; the dodge still walks on tick 2.
        assertEquals(List.of("tick 2: walk to (3559,5411,0)"), run.actions("walk to (3559,5411,0)"));
        assertFalse(run.did("tick 3: walk to (3559,5411,0)"));
    }

    @Test
    void kephriAttackWaitsOutTheDungDodgeUntilTheSwarmPhase()
    {
        // tick 1 the dung dodge starts; tick 2 Kephri is not attacked while it runs; the swarm phase (tick 3)
        // ends it and in the attack phase again (tick 4) Kephri is attacked
        ScenarioRun run = room("player 3551 5400", "tick 1", "player 3551 5400 spotanims=2146", "tick 2",
            "player 3551 5400 spotanims=", "tick 3", "npc 1 11720 3549 5406", "tick 4", "npc 1 11719 3549 5406");
        // Attacks are matched on Kephri's printed target. One attack at tick 4 means ticks 1 to 3
        // were held back by the dodge and then by the swarm phase.
        List<String> attacks = run.actions("NPC Kephri (11719 #1)");
        assertEquals(1, attacks.size(), run.toString());
        assertTrue(attacks.get(0).startsWith("tick 4: "));
        // There is no walk at tick 2 or 3: the dodge still runs at tick 2 and the swarm form is
        // present at tick 3. At tick 4 the walk is the usual spot beside the body.
        assertEquals(List.of("tick 1: walk to (3559,5410,0)", "tick 4: walk to (3551,5405,0)"), walks(run));
    }
}
