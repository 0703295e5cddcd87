package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import net.runelite.api.Client;
import net.runelite.api.GroundObject;
import net.runelite.api.Point;
import net.runelite.api.Tile;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GameObjectDespawned;
import net.runelite.api.events.GameObjectSpawned;
import net.runelite.api.events.GameTick;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Solving light puzzle", register = true, priority = 5, blocking = true)
public class LightPuzzleTask extends AbstractWardenTask {

    private static final int lightObjectId = 45344;

    private static final int[] solutionMasks;

    //Scene positions where the puzzle's top-left corner can be
    private static final Point[] cornerPoints = {
            new Point(36, 56),
            new Point(36, 44),
            new Point(53, 56),
            new Point(53, 44)
    };

    private int lightState = -1;
    private static final int switchObjectId = 45384;
    private Set<WorldPoint> targetTiles = Collections.emptySet();
    private boolean needsUpdate = true;

    @Subscribe
    public void onObjectDespawned(final GameObjectDespawned event) {
        if (event.getGameObject().getId() != switchObjectId)
            return;

        needsUpdate = true;
    }

    @Override
    public boolean canRun() {
        final WorldPoint targetTile = targetTiles.stream().findFirst().orElse(null);
        if (targetTile == null)
            return false;

        Movement.setDestination(targetTile);
        return true;
    }

    @Override
    public void reset() {
        needsUpdate = true;
        lightState = -1;
        targetTiles = Collections.emptySet();
    }

    @Subscribe
    public void onObjectSpawned(final GameObjectSpawned event) {
        if (event.getGameObject().getId() != switchObjectId)
            return;

        needsUpdate = true;
    }

    @Override
    public int getPuzzleX() {
        return TileObjects.getNearest(lightObjectId).getWorldX();
    }

    @Override
    public boolean isRoomFinished() {
        return TileObjects.getAll(switchObjectId).size() == 8;
    }

    @Subscribe
    public void onGameTick(final GameTick event) {
        //Recompute the solution while it is stale and the puzzle is within reach
        if (needsUpdate && isRoomActive())
            updateState();
    }

    private void updateState() {
        final Tile[][] tiles = client.getScene().getTiles()[client.getPlane()];

        final Point topLeftPoint = findCornerPoint(tiles);
        if (topLeftPoint == null)
            return;

        needsUpdate = false;

        lightState = computeLightMask(tiles, topLeftPoint);

        targetTiles = computeTargetTiles(topLeftPoint);
    }

    private Set<WorldPoint> computeTargetTiles(final Point topLeftPoint) {
        int targetState = 0;

        for (int i = 0; i < 8; i++) {
            final int mask = 1 << i;
            if ((lightState & mask) == mask)
                continue;

            targetState = targetState ^ solutionMasks[i];
        }

        final Set<WorldPoint> targetTiles = new HashSet<>();

        for (int i = 0; i < 8; i++) {
            final int mask = 1 << i;
            if ((targetState & mask) != mask)
                continue;

            final int index = (i > 3) ? i + 1 : i;
            final int localX = index % 3;
            final int localY = index / 3;

            final WorldPoint targetTile = WorldPoint.fromScene(client, topLeftPoint.getX() + localX * 2, topLeftPoint.getY() - localY * 2, client.getPlane());
            targetTiles.add(targetTile);
        }

        return targetTiles;
    }

    private int computeLightMask(final Tile[][] tiles, final Point topLeftPoint) {
        int lightState = 0;

        //Eight cells of a 3x3 grid, skipping the centre, two scene tiles apart
        for (int i = 0; i < 8; i++) {
            final int index = (i > 3) ? i + 1 : i;
            final int localX = index % 3;
            final int localY = index / 3;

            final boolean on = Arrays.stream(tiles[topLeftPoint.getX() + localX * 2][topLeftPoint.getY() - localY * 2].getGameObjects())
                    .filter(Objects::nonNull)
                    .mapToInt(TileObject::getId)
                    .anyMatch(objectId -> objectId == switchObjectId);

            if (on)
                lightState |= (1 << i);
        }

        return lightState;
    }

    private Point findCornerPoint(final Tile[][] tiles) {
        for (final Point cornerPoint : cornerPoints) {
            final Tile tile = tiles[cornerPoint.getX()][cornerPoint.getY()];

            final GroundObject groundObject = tile.getGroundObject();
            if (groundObject == null || groundObject.getId() != lightObjectId)
                continue;

            return cornerPoint;
        }

        return null;
    }

    @Override
    public boolean isRoomActive() {
        return TileObjects.getAll(lightObjectId).stream().anyMatch(Reachable::isInteractable);
    }

    static {
        //XOR mask applied for each light that is not on
        solutionMasks = new int[8];

        solutionMasks[0] = 117;
        solutionMasks[1] = 186;
        solutionMasks[2] = 205;
        solutionMasks[3] = 206;
        solutionMasks[4] = 115;
        solutionMasks[5] = 179;
        solutionMasks[6] = 93;
        solutionMasks[7] = 174;
    }

    @Inject
    protected LightPuzzleTask(Client client, TaskContext ctx, TOAConfig config, final PathTracker pathTracker) {
        super(client, ctx, config, pathTracker);
    }
}
