/*
 * Records graphics objects from client events in three views. One is a list of graphics with ids
 * 2220–2223, cleared whenever an NPC starts an animation other than 9685. The others are maps
 * keyed by world point: the latest 1446 graphic with the tick it appeared, and the latest 2251
 * graphic. onGameTick expires 1446 entries after 8 ticks and state changes clear them, while 2251
 * entries stay until reset.
 */
package toa.tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Singleton;

import lombok.Getter;
import net.runelite.api.Actor;
import net.runelite.api.GraphicsObject;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.AnimationChanged;
import net.runelite.api.events.GameStateChanged;
import net.runelite.api.events.GameTick;
import net.runelite.api.events.GraphicsObjectCreated;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.client.Static;

@Singleton
public class GraphicsTracker {
    private final List<GraphicsObject> graphics = new ArrayList<>();
    @Getter
    private final Map<WorldPoint, GraphicsObject> spawnedGraphics = new HashMap<>();
    @Getter
    private final Map<WorldPoint, GraphicsObject> pendingGraphics = new HashMap<>();
    @Getter
    private final Map<WorldPoint, Integer> tickByPoint = new HashMap<>();
    private final static int tickGraphicId = 1446;
    private final static int persistentGraphicId = 2251;
    private int lastTick = 0;

    @Subscribe
    public void onGraphicsCreated(GraphicsObjectCreated event) {
        GraphicsObject graphicsObject = event.getGraphicsObject();

        int id = graphicsObject.getId();
        if (id == 2220 ||
                id == 2221 ||
                id == 2222 ||
                id == 2223) {

            graphics.add(graphicsObject);
        }

        if (id == tickGraphicId) {
            WorldPoint worldPoint = WorldPoint.fromLocal(Static.getClient(), graphicsObject.getLocation());
            // A later 1446 graphic on the same tile overwrites both entries and restarts its
            // 8-tick lifetime.
            tickByPoint.put(worldPoint, Static.getClient().getTickCount());
            pendingGraphics.put(worldPoint, graphicsObject);
        } else if (id == persistentGraphicId) {
            WorldPoint worldPoint = WorldPoint.fromLocal(Static.getClient(), graphicsObject.getLocation());
            // Neither onGameTick nor onGameStateChanged touches this map; only reset empties it.
            spawnedGraphics.put(worldPoint, graphicsObject);
        }
    }

    @Subscribe
    public void onAnimationChanged(AnimationChanged animationChanged) {
        Actor actor = animationChanged.getActor();
        if (actor instanceof Player) return;

        NPC npc = (NPC) actor;
        if (npc.getAnimation() == 9685) return;

        // Any other NPC animation discards the collected 2220–2223 graphics.
        graphics.clear();
    }

    @Subscribe
    public void onGameStateChanged(GameStateChanged event) {
        // Runs on every state change, not only loading, and keeps graphics and spawnedGraphics.
        tickByPoint.clear();
        pendingGraphics.clear();
    }

    public List<GraphicsObject> getGraphics() {
        return graphics;
    }

    @Subscribe
    public void onGameTick(GameTick e) {
        // forget points recorded more than 8 ticks ago
        Iterator<WorldPoint> iterator = tickByPoint.keySet().iterator();
        while (iterator.hasNext()) {
            WorldPoint location = iterator.next();
            int ticksAgo = Static.getClient().getTickCount() - tickByPoint.get(location);
            // At tick 120 a point stamped at 112 is 8 ticks old and kept; one stamped at 111 is 9
            // ticks old and removed.
            if (ticksAgo > 8) {
                // Removing through the iterator avoids ConcurrentModificationException, and
                // pendingGraphics shares the same keys, so the point is dropped there too.
                iterator.remove();
                pendingGraphics.remove(location);
            }
        }
    }

    /**
     * Clears every collection, including spawnedGraphics, which nothing else clears.
     */
    public void reset() {
        lastTick = 0;
        graphics.clear();
        tickByPoint.clear();
        pendingGraphics.clear();
        spawnedGraphics.clear();
    }
}
