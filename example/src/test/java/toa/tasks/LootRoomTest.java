/*
 * Checks the loot-room task and the debug overlay. The task opens the chest, takes the loot from
 * the reward widget and goes through the dialog. It opens the chest again while an item remains or
 * after the room was left, and does nothing when object 44942 is present. The overlay test renders
 * once and reads the panel's drawn lines through reflection.
 */
package toa.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ScenarioRun;
import gg.normetro.autotoa.overlay.debug.DebugOverlay;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;
import net.runelite.client.ui.overlay.OverlayPanel;
import net.runelite.client.ui.overlay.components.PanelComponent;
import net.unethicalite.api.widgets.Widgets;
import org.junit.jupiter.api.Test;

class LootRoomTest
{
    private static final String CHEST = "object Chest (46220) at (3682,5142,0)";

    // The loot room (region 14672), the chest next to the player
    private static ScenarioRun loot(String... ticks)
    {
        String[] start = {"region 14672", "instance true", "player 3680 5140", "object 46220 3682 5142 name=Chest"};
        return ScenarioRun.run(ScenarioRun.with(start, ticks));
    }

    private static List<String> steps(ScenarioRun run)
    {
        // Cuts the trailing option after a ")" or a digit and keeps that character through the
        // group. For example "tick 2: widget 771:4: <option>" becomes "tick 2: widget 771:4".
        return run.actions().stream().map(a -> a.replaceAll("(\\)|\\d): [^:]*$", "$1"))
            .collect(Collectors.toList());
    }

    @Test
    void opensTheChestTakesTheLootThenGoesThroughTheDialog()
    {
        ScenarioRun run = loot("tick 1",
            // the reward widget, emptied: the loot is taken
            "tick 2", "widget 771 4", "container TOA_REWARD_CHEST -1",
            "tick 3", "remove widget 771 4", "dialog continue",
            "tick 4", "dialog options \"a\" \"b\"");
        // The first three steps are the chest, the reward widget 771:4 and the dialog continue.
        // The choice and the rest are checked in their raw form below.
        assertEquals(List.of("tick 1: " + CHEST, "tick 2: widget 771:4", "tick 3: dialog: continue"),
            steps(run).subList(0, 3), run.toString());
        // Option 1 of the two shown is chosen, and the task then rests 5 ticks on the same tick.
        assertTrue(run.actions().get(3).startsWith("tick 4: dialog: choose 1 "), run.toString());
        assertEquals("tick 4: sleep 5 ticks: LootChestRoomTask", run.actions().get(4));
    }

    @Test
    void lootLeftInTheWidgetOrALeftRoomOpensTheChestAgainAndTheRewardObjectStopsIt()
    {
        // an item still in the reward chest: not done, so the chest again once the widget closes
        ScenarioRun run = loot("tick 1", "widget 771 4", "container TOA_REWARD_CHEST 27277 qty=1",
            "tick 2", "remove widget 771 4", "dialog continue");
        // The widget is open at tick 1, so it is clicked. At tick 2 it is closed with item 27277
        // still in the container, so the chest is clicked before the dialog.
        assertEquals(List.of("tick 1: widget 771:4", "tick 2: " + CHEST), steps(run), run.toString());
        // done, then out of the room and back: done is forgotten
        run = loot("tick 1", "widget 771 4", "container TOA_REWARD_CHEST -1",
            "tick 2", "remove widget 771 4", "region 14160",
            "tick 3", "region 14672", "dialog continue");
        // Tick 2, spent in 14160, adds nothing. Back at tick 3, the chest comes before the waiting
        // dialog.
        assertEquals(List.of("tick 1: widget 771:4", "tick 3: " + CHEST), steps(run), run.toString());
        // the object 44942 in the room: nothing
        run = loot("object 44942 3670 5140", "tick 1", "widget 771 4", "tick 2");
        assertTrue(!run.did("Chest") && !run.did("widget 771"), run.toString());
    }

    @Test
    void debugOverlayShowsTheTaskTheTimeTheCountersAndTheSupplies() throws Exception
    {
        // These are three supply widgets holding 3, 1 and 2 items. The check below expects 3 + 1 =
        // 4 under NECTAR and 2 under SMELLING_SALTS.
        ScenarioRun run = loot("widget 777 4 child=0 item=27315 qty=3", "widget 777 4 child=1 item=27317 qty=1",
            "widget 777 4 child=2 item=27343 qty=2", "tick 1");
        run.get(ItemTracker.class).countWidgetItems(Widgets.get(777, 4));
        DebugOverlay overlay = run.get(DebugOverlay.class);
        overlay.render(new BufferedImage(300, 300, BufferedImage.TYPE_INT_ARGB).createGraphics());
        // panelComponent is a non-public field of OverlayPanel, so reflection is used to read the
        // lines drawn by render.
        Field panel = OverlayPanel.class.getDeclaredField("panelComponent");
        panel.setAccessible(true);
        List<String> lines = ((PanelComponent) panel.get(overlay)).getDrawn();
        // Nine lines are expected: the elapsed time at index 1, the task text at 3, three zero
        // counters at 4 to 6 and the two supply lines at 7 and 8.
        assertEquals(9, lines.size(), lines.toString());
        assertTrue(lines.get(1).endsWith(": 00:00:00"), lines.toString());
        assertTrue(lines.get(3).endsWith(": Looting chest room"), lines.toString());
        assertEquals(List.of(": 0", ": 0", ": 0"), lines.subList(4, 7).stream()
            .map(l -> l.substring(l.lastIndexOf(": "))).collect(Collectors.toList()));
        // The supply lines are sorted so that the check holds whatever order they were drawn in.
        assertEquals(List.of("NECTAR: 4", "SMELLING_SALTS: 2"),
            lines.subList(7, 9).stream().sorted().collect(Collectors.toList()));
    }
}
