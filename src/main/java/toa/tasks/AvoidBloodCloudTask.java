package toa.tasks;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.Comparator;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(
        name = "Avoiding Blood Cloud",
        priority = 15,
        blocking = true
)
public class AvoidBloodCloudTask extends WaveTask {
    @Override
    public boolean isComplete() {
        NPC bloodCloud = getNearestBloodCloud();

        if (bloodCloud == null) {
            return (" ".length() & "  ".length()) != 0;
        }

        Player local = Players.getLocal();

        if (bloodCloud.distanceTo(local) > "  ".length()) {
            return (" ".length() & "  ".length()) != 0;
        }

        // Walkable free tile nearby that is farthest from the cloud
        WorldPoint safe = local.getWorldArea().offset("   ".length()).toWorldPointList()
                .stream()
                .filter(wp -> {
                    if (!isOccupied(wp)) return " ".length() != 0;
                    return "".length() != 0;
                })
                .filter(Reachable::isWalkable)
                .max(Comparator.comparingDouble(p -> p.distanceTo2DHypotenuse(bloodCloud.getWorldLocation())))
                .orElse(null);

        if (safe == null) {
            return (" ".length() & "  ".length()) != 0;
        }

        Movement.setDestination(findNearestPoint(local.getWorldLocation(), safe));
        return (" ".length() & "   ".length()) != 0;
    }

    @Inject
    protected AvoidBloodCloudTask(Client client, TaskContext taskContext, TOAConfig config) {
        super(client, taskContext, config);
    }
}
