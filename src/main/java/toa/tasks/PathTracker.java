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

    public void setDoorX(int x) {
        this.x = x;
    }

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
