package toa.tasks;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.coords.RegionPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Moving to best spot", priority = 20)
public class MoveToBestSpotTask extends SwarmTask {

    private static final RegionPoint startAnchor = new RegionPoint(34, 35, 0, 14164);
    private static final RegionPoint endAnchor = new RegionPoint(34, 29, 0, 14164);

    @Inject
    protected MoveToBestSpotTask(Client client, TaskContext taskContext, TOAConfig config) {
        super(client, taskContext, config, AttackStyle.ATTACK);
    }

    @Override
    protected boolean isReady() {
        Players.getLocal();
        NPC kephri = getNearestNpc();

        if (kephri == null) {
            return false;
        }

        if (hasSpotAnim() || this.isExecuting()) {
            return false;
        }

        if (!this.getHazardTiles().isEmpty()) {
            return false;
        }

        List<WorldPoint> safeTiles = this.getSafeTiles();
        WorldPoint localPoint = Players.getLocal().getWorldLocation();

        WorldPoint endPoint = kephri.getWorldArea().offset(1)
                .toWorldPointList()
                .stream()
                .filter(t -> !kephri.getWorldArea().contains(t))
                .filter(t -> kephri.getWorldArea().isInMeleeDistance(t))
                .filter(Reachable::isWalkable)
                .filter(t -> !safeTiles.contains(t))
                .min(Comparator.comparingDouble((WorldPoint t) -> t.distanceToPath(client, localPoint))
                        .thenComparing(t -> t.distanceTo2DHypotenuse(localPoint)))
                .orElse(null);
        if (endPoint == null || endPoint.distanceTo2D(Players.getLocal().getWorldLocation()) <= 2) {
            return false;
        }

        Movement.setDestination(endPoint);
        return true;
    }
}
