/*
 * Holds the puzzle room's shared state in one injected singleton. The event handler records lit
 * pressure plates, while tasks and overlays read and fill the other collections through the Lombok
 * getters. Those getters return the live collections, so every reader sees, and can change, the
 * same lists and maps. reset() returns every field to empty or zero for a fresh room.
 */
package toa.tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import javax.inject.Singleton;

import lombok.Getter;
import net.runelite.api.GroundObject;
import net.runelite.api.Projectile;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GameObjectSpawned;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.Players;

/**
 * The state of the puzzle room shared by its tasks and overlays: the door ahead, the tiles, labels
 * and projectiles to draw.
 */
@Singleton
public class PathTracker {
    // The column of the door ahead of the player
    @Getter
    private int x;
    // The column up to which the room is done
    @Getter
    private int stage;
    /**
     * Every lit plate is added to both pathQueue and pathPoints, so the queue can be taken from in
     * order while the list keeps the full sequence.
     */
    @Getter
    private final Queue<WorldPoint> pathQueue = new LinkedList<>();
    @Getter
    private final List<WorldPoint> pathPoints = new ArrayList<>();
    @Getter
    private final List<WorldPoint> markedTiles = new ArrayList<>();
    @Getter
    private final Map<GroundObject, Integer> primaryGroundObjectLabels = new HashMap<>();
    @Getter
    private final Map<GroundObject, Integer> secondaryGroundObjectLabels = new HashMap<>();
    @Getter
    private final List<GroundObject> highlightedGroundObjects = new ArrayList<>();
    @Getter
    private final List<Projectile> primaryProjectiles = new ArrayList<>();
    @Getter
    private final List<Projectile> secondaryProjectiles = new ArrayList<>();

    // A pressure plate that lights up (45341) where the player does not stand is the next tile of the order
    // shown; the plate the player steps on lights up too
    @Subscribe
    public void onGameObjectSpawned(GameObjectSpawned event) {
        WorldPoint tile = event.getGameObject().getWorldLocation();
        // The player's tile is read when the event arrives, so a plate lit under the player is
        // skipped; nothing removes repeats, so a tile lit twice is queued twice.
        if (event.getGameObject().getId() != 45341 || tile.equals(Players.getLocal().getWorldLocation())) {
            return;
        }
        pathQueue.add(tile);
        pathPoints.add(tile);
    }

    /**
     * Overwrites the door column, which is read back only through the Lombok getter getX.
     */
    public void setDoorX(int x) {
        this.x = x;
    }

    /**
     * Clears every collection in place rather than replacing it, so references already handed out
     * by the getters stay valid and see the empty state.
     */
    public void reset() {
        x = 0;
        stage = 0;
        pathQueue.clear();
        pathPoints.clear();
        markedTiles.clear();
        primaryGroundObjectLabels.clear();
        secondaryGroundObjectLabels.clear();
        highlightedGroundObjects.clear();
        primaryProjectiles.clear();
        secondaryProjectiles.clear();
    }
}
