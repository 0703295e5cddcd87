/*
 * Drives the Crondis water task through scripted scenarios and checks, tick by tick, which actions
 * the plugin records. It expects a walk to the anchor tile, then uses of the jug on the NPC once a
 * game message has come, and nothing when varp 1683 is outside the running values. A shared helper
 * puts the room setup before each test's lines, runs them, and strips the key presses so that only
 * tick-bound actions are compared.
 */
package toa.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;

import example.ScenarioRun;
import gg.normetro.client.GameWorld;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.junit.jupiter.api.Test;

/**
 * The Path of Crondis (region 15698, from (3904,5248)): varp 1683 = 11701, the NPC 11701 that takes the water at
 * (3946,5295), the anchor (40,45) at (3944,5293), the jug 27295. The water is found by a blank hidden name, so the
 * steps that fill the jug do nothing here.
 */
class CrondisTest
{
    /** The scenario through the plugin as the example starts it. */
    private static GameWorld run(String... lines)
    {
        // The setup lines go first, so the region, the instance flag, the NPC and the start tile
        // exist before the test's own lines and ticks are applied.
        GameWorld world = ScenarioRun.run(Stream.concat(Stream.of("region 15698", "instance true",
            "npc 1 11701 3946 5295 name=Cauldron", "player 3940 5290"), Stream.of(lines)).toArray(String[]::new)).world;
        // the anti-idle key presses come from a thread of the plugin's own, at no fixed place
        world.actions.removeIf(a -> a.contains(": key "));
        return world;
    }

    private static List<Integer> ticks(GameWorld world, String text)
    {
        // Every action starts with "tick N: ", so the number runs from index 5 to the first colon;
        // for example "tick 12: walk ..." gives 12.
        return world.actions.stream().filter(a -> a.contains(text))
            .map(a -> Integer.parseInt(a.substring(5, a.indexOf(':')))).collect(Collectors.toList());
    }

    // With the jug: to the anchor first; there, once a game message has come (any text: the two texts it tells
    // apart are blank hidden slots, and the first is tried first), the jug goes on the NPC of varp 1683, from then on
    // wherever the player stands; another kind of message changes nothing
    @Test
    void runningWaterTaskCarriesTheWaterByChatState()
    {
        GameWorld world = run("varp 1683 11701", "tick 1", "tick 2", "inventory 27295 name=Jug",
            "tick 3", "player 3944 5293", "tick 4", "event chat \"x\" type=PUBLICCHAT", "tick 5", "event chat \"x\"",
            "tick 6", "player 3940 5290");
        assertEquals(List.of(2), ticks(world, "walk to (3944,5293,0)"), world.actions.toString());
        assertEquals(List.of(5, 6), ticks(world, "item Jug (27295 x1): use on NPC Cauldron (11701 #1)"));
        // Exactly three actions are expected: the walk at tick 2 and the uses at ticks 5 and 6, so
        // no other tick may add an action of its own.
        assertEquals(3, world.actions.size());

        // varp 1683 not one of 11700-11703: the puzzle is not running, nothing
        world = run("varp 1683 11730", "inventory 27295 name=Jug", "tick 1", "event chat \"x\"");
        assertEquals(List.of(), world.actions);
    }
}
