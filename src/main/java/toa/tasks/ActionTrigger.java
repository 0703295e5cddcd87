package toa.tasks;

import net.runelite.api.Client;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.coords.RegionPoint;

/**
 * A quadrant of Akkha's room, marked by the object that spawns on it during the memory attack.
 */
public enum ActionTrigger {
    // The object ids and tiles are not shown by the code: placeholders to check against the game
    NORTH_WEST(45800, 28, 36),
    NORTH_EAST(45801, 36, 36),
    SOUTH_WEST(45802, 28, 28),
    SOUTH_EAST(45803, 36, 28);

    private static final int AKKHA_REGION = 14676;

    private final int objectId;
    private final int regionX;
    private final int regionY;

    ActionTrigger(int objectId, int regionX, int regionY) {
        this.objectId = objectId;
        this.regionX = regionX;
        this.regionY = regionY;
    }

    /**
     * The quadrant the object marks, or null when it marks none.
     */
    public static ActionTrigger fromId(int objectId) {
        for (ActionTrigger trigger : values()) {
            if (trigger.objectId == objectId) {
                return trigger;
            }
        }
        return null;
    }

    /**
     * The centre tile of the quadrant in the loaded room, nearest to the player.
     */
    public WorldPoint getWorldPoint(Client client) {
        return BaseTask.nearestLocalPoint(new RegionPoint(regionX, regionY, 0, AKKHA_REGION));
    }
}
