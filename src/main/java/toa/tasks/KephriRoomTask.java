package toa.tasks;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.Comparator;
import java.util.Set;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Dodging kephri hazards", priority = 30, blocking = true)
public class KephriRoomTask extends SwarmTask {

    @Inject
    protected KephriRoomTask(Client client, TaskContext taskContext, TOAConfig config) {
        super(client, taskContext, config);
    }

    @Override
    protected boolean isReady() {
        if (this.isExecuting() || !this.isDestinationClose()) {
            return false;
        }

        Set<WorldPoint> hazards = this.getHazardTiles();
        WorldPoint playerPos = Players.getLocal().getWorldLocation();
        if (!hazards.contains(playerPos)) {
            return false;
        }

        // Nearest walkable tile that no hazard graphic lands on
        WorldPoint safeTile = playerPos.createWorldArea(5)
                .toWorldPointList()
                .stream()
                .filter(t -> !hazards.contains(t))
                .filter(Reachable::isWalkable)
                .min(Comparator.comparingInt(t -> t.distanceTo(playerPos)))
                .orElse(null);
        if (safeTile == null) {
            return false;
        }

        Movement.setDestination(safeTile);
        return true;
    }
}
