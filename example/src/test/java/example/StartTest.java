/*
 * Checks the plugin's wiring after one tick. It registers 97 tasks of distinct classes, ordered by
 * their TaskDesc priority, and eight overlays, and each of the six trackers is a single shared
 * instance. After shutDown the overlays are gone, and events posted on the bus add no actions and
 * no tracked NPCs.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.client.plugins.fw.Task;
import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;
import net.runelite.api.NPC;
import net.runelite.api.events.GameTick;
import net.runelite.api.events.NpcSpawned;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.ui.overlay.OverlayManager;
import org.junit.jupiter.api.Test;
import toa.tasks.EventTracker;
import toa.tasks.GraphicsTracker;
import toa.tasks.HitsplatTracker;
import toa.tasks.ItemTracker;
import toa.tasks.NpcTracker;
import toa.tasks.PathTracker;

class StartTest
{
    @Test
    void startsEveryTaskListenerAndOverlayThenStops()
    {
        ScenarioRun run = ScenarioRun.run("region 13454", "player 3360 3160", "config loadout 1", "tick 1");
        SquireAutoTOA plugin = run.plugin();
        Class<?>[] listed = plugin.getTasks().stream().map(Object::getClass).toArray(Class[]::new);
        Set<Class<?>> classes = Arrays.stream(listed).collect(Collectors.toSet());
        // Comparing the list length with the size of the set of classes shows that no task class
        // is registered twice.
        assertEquals(97, listed.length);
        assertEquals(97, classes.size());
        // highest priority first
        int last = Integer.MAX_VALUE;
        for (Task task : plugin.getTasks())
        {
            int priority = task.getClass().getAnnotation(gg.normetro.client.plugins.fw.TaskDesc.class).priority();
            assertTrue(priority <= last);
            last = priority;
        }
        OverlayManager overlays = run.get(OverlayManager.class);
        assertEquals(8, overlays.getOverlays().size());

        // the trackers are shared and hear the bus; after the stop nothing does
        Class<?>[] listeners = {EventTracker.class, PathTracker.class, NpcTracker.class, GraphicsTracker.class,
            ItemTracker.class, HitsplatTracker.class};
        for (Class<?> listener : listeners)
        {
            // This uses identity rather than equals: two lookups must return the same object, so
            // each tracker is bound as a singleton.
            assertTrue(run.get(listener) == run.get(listener), listener.getSimpleName());
        }
        plugin.shutDown();
        assertEquals(0, overlays.getOverlays().size());
        // The count is taken after shutDown, so any action caused by the posted GameTick would
        // show as a difference.
        int actions = run.actions().size();
        EventBus bus = run.get(EventBus.class);
        bus.post(new GameTick());
        assertEquals(actions, run.actions().size());
        NPC boulder = new NPC();
        // The NPC carries the id the tracker looks for. The tracker staying empty shows that it no
        // longer receives bus events.
        boulder.id = NpcTracker.trackedNpcId;
        bus.post(new NpcSpawned(boulder));
        assertTrue(run.get(NpcTracker.class).getNpcs().isEmpty());
    }
}
