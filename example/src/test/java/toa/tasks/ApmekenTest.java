/*
 * Calls doTask directly on the plugin's own instances of two Apmeken room tasks after a scenario
 * has run, moving the player by setting the world's location between calls. PillarVentTask chooses
 * the pillar or the vent by where graphic 2134 appears. BaboonRoomTask attacks the live baboon
 * that is interacting with the player, after putting on the configured melee item.
 */
package toa.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ScenarioRun;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.runelite.api.coords.WorldPoint;
import org.junit.jupiter.api.Test;

/**
 * The Path of Apmeken puzzle (region 15186): pillar 45494 at (3806,5280), vent 45499 at (3800,5290), the player at
 * (3800,5280). In the task loop the room base never reaches execute(): its "room finished" slot counts objects named
 * by a blank hidden slot. So each job's own step is taken here on the loop's instance of the task.
 */
class ApmekenTest
{
    private static ScenarioRun room(String... lines)
    {
        // Every room has the same pillar, vent and player position, and the test's own lines are
        // added after them.
        return ScenarioRun.run(Stream.concat(Stream.of("region 15186", "instance true", "player 3800 5280",
            "object 45494 3806 5280 name=Pillar", "object 45499 3800 5290 name=Vent"), Stream.of(lines))
            .toArray(String[]::new));
    }

    private static <T> T task(ScenarioRun run, Class<T> type)
    {
        // Returns the first task of the type in the plugin's list; orElseThrow fails the test when
        // none is registered.
        return run.plugin().getTasks().stream().filter(type::isInstance).map(type::cast).findFirst().orElseThrow();
    }

    private static String last(ScenarioRun run)
    {
        // The last action with its "tick N: " prefix removed. An empty action list makes get(-1)
        // throw.
        return run.actions().get(run.actions().size() - 1).replaceFirst("tick \\d+: ", "");
    }

    // Graphic 2134 nearer the pillar than the vent: the pillar (walk within 3, then interact); nearer the vent: the
    // vent (walk, then use the empty vial 27297 on it); another graphic changes nothing
    @Test
    void pillarVentTaskChoosesFromGraphic2134()
    {
        // Graphic 2134 at (3805,5281) is one tile from the pillar at (3806,5280) and much farther
        // from the vent at (3800,5290). Graphic 2135 is a different id, so it is ignored.
        ScenarioRun run = room("tick 1", "tick 2", "event graphicsobject 2134 3805 5281",
            "event graphicsobject 2135 3800 5289");
        PillarVentTask pillars = task(run, PillarVentTask.class);
        assertTrue(pillars.doTask());
        // The first call only walks, two tiles from (3800,5280). After the player is moved to
        // (3803,5280), three tiles from the pillar, the next call clicks the pillar.
        assertEquals("walk to (3802,5278,0)", last(run));
        run.world.player.location = new WorldPoint(3803, 5280, 0);
        pillars.doTask();
        assertTrue(last(run).startsWith("object Pillar (45494"), last(run));

        // Here 2134 appears at (3800,5289), one tile from the vent, so the vent is the target. The
        // inventory holds item 27297 under the name Jug.
        run = room("inventory 27297 name=Jug", "tick 1", "event graphicsobject 2134 3800 5289");
        PillarVentTask vents = task(run, PillarVentTask.class);
        assertTrue(vents.doTask());
        assertEquals("walk to (3798,5282,0)", last(run));
        run.world.player.location = new WorldPoint(3800, 5290, 0);
        vents.doTask();
        assertTrue(last(run).startsWith("item Jug (27297"), last(run));

        // no hazard graphic yet: nothing; nor does the room's step before it, with no object of its name near
        run = room("tick 1");
        int actions = run.actions().size();
        assertFalse(task(run, PillarVentTask.class).doTask());
        // Calling execute directly also returns false and adds no action, because no object with
        // the room's name is near.
        assertFalse(task(run, PillarVentTask.class).execute());
        assertEquals(actions, run.actions().size());
    }

    // The nearest live baboon that attacks the player, in the melee gear
    @Test
    void baboonRoomTaskAttacksTheBaboonAttackingThePlayer()
    {
        // Baboon 2 is nearer but dead, and baboon 3 is next to the player but not interacting, so
        // baboon 1, two tiles east, is the target. Item 200 matches meleeGearAkkha, so it is
        // wielded first.
        ScenarioRun run = room("config meleeGearAkkha 200", "inventory 200 name=Mace actions=Wield",
            "npc 1 11709 3802 5280 name=Baboon interacting=player", "npc 2 11709 3799 5280 name=Baboon dead=true "
                + "interacting=player", "npc 3 11709 3800 5281 name=Baboon", "tick 1");
        BaboonRoomTask task = task(run, BaboonRoomTask.class);
        // The count is taken before the call, so the sublist holds exactly this call's wield and
        // attack.
        int actions = run.actions().size();
        assertTrue(task.doTask());
        assertEquals(List.of("item Mace (200 x1): \"Wield\"", "NPC Baboon (11709 #1) at (3802,5280,0): \"Attack\""),
            run.actions().subList(actions, actions + 2).stream().map(a -> a.replaceFirst("tick \\d+: ", ""))
                .collect(Collectors.toList()));
        // Once no baboon is interacting with the player, there is no target and doTask reports
        // false.
        run.world.npc(1).interacting = null;
        assertFalse(task.doTask());
    }
}
