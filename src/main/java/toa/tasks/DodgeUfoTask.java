package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.Comparator;

import net.runelite.api.Client;
import net.runelite.api.GameObject;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Dodging ufos", priority = 100)
public class DodgeUfoTask extends ObeliskTask {
    @Inject
    protected DodgeUfoTask(Client client, TaskContext context, TOAConfig config) {
        super(client, context, config);
    }

    @Override
    public boolean execute() {

        WorldPoint worldPoint = Players.getLocal().getWorldLocation();
        if (TileObjects.getNearest(object -> ufoObjectIds.contains(object.getId()) && ((GameObject) object).getWorldArea().contains(worldPoint)) == null) {
            return false;
        }

        // Nearest walkable tile in the surrounding area that no ufo object covers
        WorldPoint closestSafeTile = worldPoint.createWorldArea(intConstants[1])
                .toWorldPointList().stream().filter(point -> TileObjects.getNearest(object -> ufoObjectIds.contains(object.getId()) && ((GameObject) object).getWorldArea().contains(point)) == null)
                .filter(Reachable::isWalkable)
                .min(Comparator.comparingInt(point -> point.distanceTo(worldPoint)))
                .orElse(null);

        if (closestSafeTile == null) {
            return false;
        }

        Movement.setDestination(closestSafeTile);
        return true;
    }
    static {
        initConstants();
    }

    private static int[] intConstants;
    private static void initConstants() {
        intConstants = new int[3];
        intConstants[0] = (0x9E ^ 0xB8 ^ (0x11 ^ 0x28)) & (0x71 ^ 0x14 ^ (0x33 ^ 0x49) ^ -" ".length());
        intConstants[1] = 0x49 ^ 0x4C;
        intConstants[2] = " ".length();
    }
}
