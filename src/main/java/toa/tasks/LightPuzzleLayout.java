/*
 * Describes the Het light puzzle in region-local coordinates and converts those places to world
 * tiles on demand. detect() picks a layout by whether the puzzle's region is among the client's
 * loaded map regions. Callers then read the obstacles, the lantern orientations and the standing
 * place, and pass any of them through toWorld, or test a world tile with contains. Nothing is
 * cached, so every toWorld call converts again.
 */
package toa.tasks;

import java.awt.Point;
import java.util.List;
import java.util.Map;

import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.coords.RegionPoint;
import net.unethicalite.client.Static;

/**
 * A layout of the light puzzle on the path of Het, as places in the room's region: the obstacles to
 * clear, the orientation each lantern must face on its tile, and where to stand by the guardian.
 */
public enum LightPuzzleLayout {
    // The layouts are not shown by the code: a placeholder to check against the game
    FIRST(
            List.of(new Point(30, 32)),
            Map.of(new Point(24, 32), 512, new Point(24, 38), 1536),
            new Point(22, 30)
    );

    private static final int HET_PUZZLE_REGION = 14674;

    private final List<Point> obstaclePoints;
    private final Map<Point, Integer> targetOrientations;
    private final Point standPoint;

    LightPuzzleLayout(List<Point> obstaclePoints, Map<Point, Integer> targetOrientations, Point standPoint) {
        this.obstaclePoints = obstaclePoints;
        this.targetOrientations = targetOrientations;
        this.standPoint = standPoint;
    }

    /**
     * The layout of the loaded puzzle room, or null when the room is not loaded.
     */
    public static LightPuzzleLayout detect() {
        // Only one layout exists, so any loaded region equal to HET_PUZZLE_REGION yields FIRST;
        // with that region absent, or no regions loaded at all, the result is null and callers
        // must check for it.
        for (int region : Static.getClient().getMapRegions()) {
            if (region == HET_PUZZLE_REGION) {
                return FIRST;
            }
        }
        return null;
    }

    public Iterable<Point> getObstaclePoints() {
        return obstaclePoints;
    }

    public Map<Point, Integer> getTargetOrientations() {
        return targetOrientations;
    }

    public Point getStandPoint() {
        return standPoint;
    }

    /**
     * The tile of the place in the loaded room, nearest to the player.
     */
    public WorldPoint toWorld(Point point) {
        // Wraps the region-local x and y in a RegionPoint on plane 0 of HET_PUZZLE_REGION and
        // leaves the choice of world tile to BaseTask.nearestLocalPoint, so the layout's points
        // are always read on plane 0.
        return BaseTask.nearestLocalPoint(new RegionPoint(point.x, point.y, 0, HET_PUZZLE_REGION));
    }

    /**
     * Whether the tile is one of the layout's lantern tiles.
     */
    public boolean contains(WorldPoint worldPoint) {
        // Each lantern point is converted anew and compared with equals, so a tile matches only
        // when x, y and plane all agree with a converted lantern; obstacle points and the standing
        // place never count as a match.
        for (Point point : targetOrientations.keySet()) {
            if (worldPoint.equals(toWorld(point))) {
                return true;
            }
        }
        return false;
    }
}
