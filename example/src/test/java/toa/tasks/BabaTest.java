/*
 * Runs Ba-Ba's room through scenarios and checks the room tasks' walks and clicks. The tests cover
 * attacking and speccing Ba-Ba, dodging floor tiles and falling boulders, and the boulder dash
 * driven by the progress varbits 6099 and 6100 and by hits. They also cover the red X setting,
 * which stops attacks and dodges, the boulder tracker and its overlay, and BaseTask.walkTo routing
 * around tiles its condition refuses.
 */
package toa.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.Example;
import example.ScenarioRun;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.runelite.api.events.NpcDespawned;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.ui.overlay.OverlayManager;
import org.junit.jupiter.api.Test;

/**
 * Ba-Ba's room (region 15188, its south-west tile 3776 5376): Ba-Ba 11778 (11780 while she cannot be attacked),
 * the boulders 11782/11783. The player stands at (3800,5410), region tile (24,34).
 */
class BabaTest
{
    private static final String BABA = "NPC Ba-Ba (11778 #1)";

    private static ScenarioRun room(String... lines)
    {
        // Every room starts with Ba-Ba as NPC 1, size 5, at (3820,5420), which is region tile
        // (44,44).
        return ScenarioRun.run(Stream.concat(Stream.of("region 15188", "instance true", "player 3800 5410",
            "npc 1 11778 3820 5420 name=Ba-Ba size=5"), Stream.of(lines)).toArray(String[]::new));
    }

    // The actions of the room's tasks, without the prayer task's; of a click, its target (its option may be hidden)
    private static List<String> moves(ScenarioRun run)
    {
        // The pattern cuts at the first "): ", which comes after the last parenthesis of the
        // target. For example, "tick 1: item Mace (200 x1): \"Wield\"" becomes "tick 1: item Mace
        // (200 x1)". In an NPC action the first ")" is followed by " at", so the coordinates are
        // kept.
        return run.actions().stream().filter(a -> !a.contains("prayers")).map(a -> a.replaceFirst("\\): .*", ")"))
            .collect(Collectors.toList());
    }

    private static List<String> walks(ScenarioRun run)
    {
        return run.actions("walk to");
    }

    @Test
    void baboonRoomStepTaskAttacksBaBaUnlessSheIs11780()
    {
        ScenarioRun run = room("tick 1", "tick 2", "npc 1 11780 3820 5420 name=Ba-Ba size=5", "tick 3", "remove npc 1");
        // Tick 1 attacks 11778. At tick 2 she is 11780 and at tick 3 she is gone, so neither tick
        // adds a move.
        assertEquals(List.of("tick 1: " + BABA + " at (3820,5420,0)"), moves(run));

        // in the Ba-Ba gear (the stand-in leaves it carried, so each of the room's tasks puts it on)
        run = room("config babaAttackStyle 200", "inventory 200 name=Mace actions=Wield", "tick 1");
        // Because each task wears the gear again, the same Mace action can repeat. distinct keeps
        // its first occurrence, which shows the gear going on before the attack.
        assertEquals(List.of("tick 1: item Mace (200 x1)", "tick 1: " + BABA + " at (3820,5420,0)"),
            moves(run).stream().distinct().collect(Collectors.toList()));
    }

    @Test
    void baboonRoomMoveTaskSpecsBaBaUntilItsSpecialHits()
    {
        ScenarioRun run = room("player 3800 5410 anim=7642", "config babaSpecialStyle 100", "tick 1", "tick 2",
            "event hitsplat npc:1 30");
        // Only tick 1 toggles the special attack. Tick 2 is a plain attack again, and the hitsplat
        // on Ba-Ba is posted after it.
        assertEquals(List.of("tick 1: toggle special attack", "tick 1: " + BABA + " at (3820,5420,0)",
            "tick 2: " + BABA + " at (3820,5420,0)"), moves(run));
        // no special gear chosen: the plain attack only
        assertFalse(room("tick 1").did("special"));
    }

    @Test
    void floorTileDodgeTaskTakesTheNearestFreeTileFourAwayFromTheMarker()
    {
        // marker 1448 at (3801,5410): of (3805,5410) (3797,5410) (3801,5414) (3801,5406), a danger graphic 2111
        // covers (3797,5410), the nearest; then (3801,5414) is blocked
        ScenarioRun run = room("graphic 1448 3801 5410", "tick 1", "tick 2", "graphic 2111 3797 5410", "tick 3",
            "blocked 3801 5414", "tick 4", "graphic 2111 3801 5406", "graphic 2111 3805 5410");
        // From the player at (3800,5410), the free tiles are west (3797,5410) at 3 tiles, north
        // and south at 4 each, and east at 5. With west covered, the tie goes to north. Once north
        // is blocked at tick 3, south is taken. At tick 4 no free tile is left, so there is no
        // walk.
        assertEquals(List.of("tick 2: walk to (3801,5414,0)", "tick 3: walk to (3801,5406,0)"), walks(run));
    }

    @Test
    void fallingBoulderDodgeTaskStepsWestOffAFreshShadow()
    {
        ScenarioRun run = room("graphic 2251 3800 5410 frame=45", "tick 1", "tick 2", "graphic 2251 3800 5410 frame=46",
            "tick 3", "graphic 2251 3800 5410 frame=0", "npc 1 11778 3798 5408 name=Ba-Ba size=5");
        // Only the frame-45 shadow at tick 1 makes the player step, one tile west. The later
        // frames 46 and 0 bring no further step.
        assertEquals(List.of("tick 1: walk to (3799,5410,0)"), walks(run));
        // it does not block: Ba-Ba is still attacked that tick
        assertTrue(run.did("tick 1: " + BABA));
    }

    @Test
    void boulderDashTaskRepositionsThenBreaksTheNextBoulderAndTakesTheSafeSpot()
    {
        // Ba-Ba falls under 66%: the nearer west spot; Ba-Ba 11780: the lane's start (3804,5408), then the boulder
        // 11783 of the next column (x 3807, not 3812), then the safe spot nearest it
        ScenarioRun run = room("varbit 6100 100", "varbit 6099 70", "tick 1", "tick 2", "varbit 6099 60", "tick 3",
            "npc 1 11780 3820 5420 name=Ba-Ba size=5", "player 3798 5408", "tick 4", "player 3805 5408",
            "npc 2 11783 3807 5408 name=Boulder size=2", "npc 3 11782 3807 5411 name=Boulder size=2",
            "npc 4 11783 3812 5408 name=Boulder size=2", "tick 5");
        // At 70 of 100, Ba-Ba is above 66%. At tick 2 she drops to 60%, which sends the player to
        // (3798,5411), 2 tiles away rather than 5 for (3798,5405). Then at 11780 the player goes
        // to the lane's start and clicks boulder 2, skipping the 11782 boulder and the farther one
        // at x 3812.
        assertEquals(List.of("tick 1: " + BABA + " at (3820,5420,0)", "tick 2: walk to (3798,5411,0)",
            "tick 3: walk to (3804,5408,0)", "tick 4: NPC Boulder (11783 #2) at (3807,5408,0)",
            "tick 5: walk to (3808,5408,0)"), moves(run));
    }

    // The tier is 1 above 66% of varbit 6100, 2 above 33%, else 3; going from 1 to 2 or from 2 to 3 (or being hit,
    // graphic 245) sends the player to the nearer of the two west spots, (3798,5405) and (3798,5411)
    @Test
    void progressTierFromVarbits6099And6100()
    {
        // The percentage thresholds are exclusive: 67 to 66 and 34 to 33 each cross a tier.
        // Jumping from tier 1 straight to tier 3 (70 to 30), staying within tier 2 (66 to 34) and
        // rising (30 to 70) send the player nowhere.
        assertTrue(repositions(70, 60));
        assertTrue(repositions(67, 66));
        assertTrue(repositions(50, 30));
        assertTrue(repositions(34, 33));
        assertFalse(repositions(70, 30));
        assertFalse(repositions(66, 34));
        assertFalse(repositions(30, 70));
        assertEquals(List.of("tick 1: walk to (3804,5408,0)", "tick 2: walk to (3798,5411,0)"),
            walks(room("player 3800 5410 graphic=245", "tick 1", "tick 2")));
    }

    private static boolean repositions(int before, int after)
    {
        // With varbit 6100 at 300 and 6099 at three times the value, the progress is exactly
        // before percent and then after percent. Tick 1 sees the first value and tick 2 sees the
        // change.
        return room("varbit 6100 300", "varbit 6099 " + 3 * before, "tick 1", "tick 2", "varbit 6099 " + 3 * after)
            .did("tick 2: walk to (3798,5411,0)");
    }

    @Test
    void redXStopsTheAttackAndTheTileDodgeAndMakesTheBoulderDashStepEast()
    {
        ScenarioRun run = room("config redX true", "graphic 1448 3801 5410", "graphic 2111 3797 5410", "tick 1");
        // Every action left is the prayer task's: with red X on there is no attack and no dodge
        // walk, even with a danger graphic next to the marker.
        assertTrue(run.actions().stream().allMatch(a -> a.contains("prayers")), run.toString());

        // Ba-Ba (11780) west of the player, who was hit: one step east while not past region x 40 (3816)
        String[] dash = {"npc 1 11780 3790 5410 name=Ba-Ba size=5", "player 3800 5410 graphic=245", "tick 1",
            "tick 2", "player 3817 5410 graphic=-1", "tick 3", "player 3800 5410"};
        // Region x is the world x minus 3776, so x 40 is 3816. Only tick 1's one step east is
        // taken, and by tick 2 the player at 3817 is past that limit.
        assertEquals(List.of("tick 1: walk to (3801,5410,0)"), walks(room(Stream.concat(Stream.of("config redX true"),
            Stream.of(dash)).toArray(String[]::new))));
        assertEquals(List.of("tick 1: walk to (3804,5408,0)", "tick 3: walk to (3804,5408,0)"), walks(room(dash)));
    }

    @Test
    void npcTrackerFollowsTheBouldersAndTheOverlayOutlinesThem()
    {
        ScenarioRun run = room("tick 1", "event npcspawned 2 11783 3807 5408 name=Boulder size=2",
            "event npcspawned 3 11782 3807 5412 name=Boulder size=2", "tick 2");
        NpcTracker tracker = run.get(NpcTracker.class);
        // Only the 11783 boulder is tracked. The 11782 boulder and Ba-Ba are not.
        assertEquals(List.of(run.world.npc(2)), tracker.getNpcs());
        // boulder 2's 2x2 tiles span x 816-848, y 800-832 of the 16-pixel canvas; boulder 3 is not drawn
        BufferedImage image = Example.draw(run.get(OverlayManager.class));
        // Both pixels lie inside the 2x2 outline of boulder 2. Pixel (816,750) lies above it,
        // where no blue is drawn.
        assertEquals(Color.BLUE.getRGB(), image.getRGB(816, 816));
        assertEquals(Color.BLUE.getRGB(), image.getRGB(832, 800));
        assertTrue(image.getRGB(816, 750) != Color.BLUE.getRGB());

        // The despawn is posted on the bus directly, without a tick, and the tracker drops the
        // boulder.
        run.get(EventBus.class).post(new NpcDespawned(run.world.npc(2)));
        assertTrue(tracker.getNpcs().isEmpty());
    }

    // walkTo steps over tiles its condition accepts: a refused wall (x 3802-3803 up to y 5412) is walked around
    @Test
    void walkToGoesAroundTilesItsConditionRefuses()
    {
        ScenarioRun run = room("blocked 3806 5420", "tick 1");
        // BaboonRoomExitTask is only a convenient BaseTask instance that gives access to walkTo.
        BaseTask task = (BaseTask) run.plugin().getTasks().stream().filter(t -> t instanceof BaboonRoomExitTask)
            .findFirst().orElseThrow();
        // The condition refuses x 3802 to 3803 from y 5412 southward. This forms a wall between
        // the player at x 3800 and the goal at x 3806 that is open only north of y 5412.
        Predicate<WorldPoint> condition = t -> t.getX() < 3802 || t.getX() > 3803 || t.getY() > 5412;
        WorldPoint goal = new WorldPoint(3806, 5410, 0);
        boolean around = false;
        // There are at most ten steps. Each step is read from the world's destination, checked to
        // be accepted by the condition and within 2 tiles, and then the player is placed on it.
        for (int i = 0; i < 10 && !run.world.player.location.equals(goal); i++)
        {
            task.walkTo(goal, condition);
            WorldPoint step = run.world.destination;
            assertTrue(condition.test(step) && step.distanceTo(run.world.player.location) <= 2, step.toString());
            // This becomes true only if some step passes north of the wall's end, which shows that
            // the path went around the wall.
            around |= step.getY() > 5412;
            run.world.player.location = step;
        }
        assertEquals(goal, run.world.player.location);
        assertTrue(around);

        int actions = run.actions().size();
        // The goal (3806,5420) is a tile the scenario blocks, and walkTo issues no walk for it.
        task.walkTo(new WorldPoint(3806, 5420, 0), condition);
        assertEquals(actions, run.actions().size());
        // standing on a refused tile, or heading for one, it walks straight to the goal
        run.world.player.location = new WorldPoint(3802, 5410, 0);
        task.walkTo(new WorldPoint(3810, 5410, 0), condition);
        run.world.player.location = new WorldPoint(3800, 5410, 0);
        task.walkTo(new WorldPoint(3803, 5410, 0), condition);
        assertEquals(List.of("walk to (3810,5410,0)", "walk to (3803,5410,0)"), run.actions().subList(actions,
            actions + 2).stream().map(a -> a.replaceFirst("tick \\d+: ", "")).collect(Collectors.toList()));
    }
}
