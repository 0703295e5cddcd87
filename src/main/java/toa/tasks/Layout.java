/*
 * Builds, for each quadrant of Akkha's room, a route of four spots SPOT_DISTANCE tiles out from
 * the quadrant's centre on both axes. The safe spots and attack spots are one and the same list,
 * so both getters give identical points in identical order.
 */
package toa.tasks;

import java.util.List;

import net.runelite.api.Point;

/**
 * The route walked around Akkha in a quadrant of his room, as places in the room's region: the safe
 * spots in the order they are walked, and the spots to attack from.
 */
public enum Layout {
    // The spots are not shown by the code: placeholders to check against the game. Each route is
    // a bow tie around the quadrant's centre, the same centres as ActionTrigger's.
    NORTH_WEST(28, 36),
    NORTH_EAST(36, 36),
    SOUTH_WEST(28, 28),
    SOUTH_EAST(36, 28);

    private static final int SPOT_DISTANCE = 4;

    private final Point centre;
    private final List<Point> safeSpots;
    private final List<Point> attackSpots;

    Layout(int centreX, int centreY) {
        this.centre = new Point(centreX, centreY);
        // Corners come in the order (-x,+y), (+x,-y), (+x,+y), (-x,-y), so walking them in turn
        // crosses the centre twice; NORTH_WEST at (28, 36) gives (24, 40), (32, 32), (32, 40),
        // (24, 32).
        this.safeSpots = List.of(
                new Point(centreX - SPOT_DISTANCE, centreY + SPOT_DISTANCE),
                new Point(centreX + SPOT_DISTANCE, centreY - SPOT_DISTANCE),
                new Point(centreX + SPOT_DISTANCE, centreY + SPOT_DISTANCE),
                new Point(centreX - SPOT_DISTANCE, centreY - SPOT_DISTANCE));
        // Shares the safe-spot list rather than copying it; List.of makes that list unmodifiable,
        // so no caller of one getter can change the points the other returns.
        this.attackSpots = safeSpots;
    }

    // The middle of the route's quadrant
    public Point getCentre() {
        return centre;
    }

    public List<Point> getSafeSpots() {
        return safeSpots;
    }

    public List<Point> getAttackSpots() {
        return attackSpots;
    }
}
