/*
 * Checks the Het room tasks tick by tick. The pickaxe is taken from the coffin only while the
 * varbit is set and the coffin can be reached. The guardian is woken before the lanterns are
 * turned in a set order. Each scenario starts with the player in the instanced puzzle room, and
 * actions are compared with their trailing option text cut away.
 */
package toa.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ScenarioRun;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;

class HetTest
{
    /**
     * These are expected targets as the plugin prints them: name, id, then tile. GUARDIAN is only
     * a prefix, because the rest of that text holds the NPC id and index.
     */
    private static final String COFFIN = "object Coffin (45468) at (3672,5272,0)";
    private static final String GUARDIAN = "NPC Guardian (";
    private static final String FAR_LANTERN = "object Lantern (45455) at (3672,5286,0)";
    private static final String SPARE_LANTERN = "object Lantern (45455) at (3690,5290,0)";

    // The puzzle room of Het (region 14674), the player in it
    private static ScenarioRun het(String... ticks)
    {
        String[] start = {"region 14674", "instance true", "player 3670 5270"};
        return ScenarioRun.run(ScenarioRun.with(start, ticks));
    }

    // The ticks and targets of the actions, without the options
    private static List<String> targets(ScenarioRun run)
    {
        // Drops the last ": " and everything after it that contains no further colon, so "tick 2:
        // object Coffin (45468) at (3672,5272,0): <option>" keeps only the tick and the target.
        return run.actions().stream().map(a -> a.replaceAll(": [^:]*$", "")).collect(Collectors.toList());
    }

    @Test
    void grabsThePickaxeFromTheCoffinWhileVarbit14440IsSetAndTheCoffinReachable()
    {
        ScenarioRun run = het("object 45468 3672 5272 name=Coffin",
            "tick 1",
            "tick 2", "varbit 14440 1",
            "tick 3", "blocked 3669 5269 3671 5271",
            "tick 4", "clear blocked", "region 12850");
        // Only tick 2 acts: at tick 1 the varbit is unset, at tick 3 the tiles around the player
        // are blocked, and at tick 4 the player is in another region.
        assertEquals(List.of("tick 2: " + COFFIN), targets(run), run.toString());
    }

    @Test
    void wakesTheGuardianThenTurnsTheLanternsOfTheLayout()
    {
        ScenarioRun run = het("npc 1 11707 3675 5275 name=Guardian",
            "tick 1",
            "tick 5", "player 3670 5270 anim=832",
            "tick 6", "player 3670 5270 anim=-1", "event npcchanged 1 11706",
            "object 45455 3672 5280 name=Lantern", "object 45455 3672 5286 name=Lantern",
            "object 45455 3690 5290 name=Lantern",
            "tick 7", "remove object 45455 3672 5286",
            "tick 8", "remove object 45455 3690 5290");
        // the dormant guardian: woken, then the task rests 4 ticks; while the player is busy it waits
        assertTrue(run.actions().get(0).startsWith("tick 1: " + GUARDIAN + "11707 #1)"), run.toString());
        // The rest is its own action on tick 1, logged after the click, so nothing more is
        // expected until the NPC changes to 11706 at tick 6.
        assertEquals("tick 1: sleep 4 ticks: LightPuzzleSolver", run.actions().get(1));
        // awake: the lantern on the layout's tile farthest from row 32 first; when it is gone, a spare one
        assertEquals(List.of("tick 6: " + FAR_LANTERN, "tick 7: " + SPARE_LANTERN), targets(run).subList(2, 4));
        // Four actions in all: the wake, the rest and two lanterns. Tick 8, with the spare lantern
        // also gone, adds nothing.
        assertEquals(4, run.actions().size(), run.toString());
    }
}
