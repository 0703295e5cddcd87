package toa.tasks;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.movement.Movement;

@TaskDesc(name = "Dodging dung attack", priority = 8, blocking = true)
public class DodgeDungTask extends SwarmTask
{
    private static final int dungObjectId = 45504;

    @Inject
    protected DodgeDungTask(Client client, TaskContext taskContext, TOAConfig config)
    {
        super(client, taskContext, config);
    }

    private int sumDistanceTo(WorldPoint point) {
        double sum = 0;
        for (TileObject dungTile : getTargetObjects()) {
            sum += dungTile.getWorldLocation().distanceToHypotenuse(point);
        }
        return (int) sum;
    }

    @Override
    protected boolean isReady() {
        if (!hasSpotAnim()) {
            return false;
        }

        WorldPoint destination = findWalkableSpot();

        if (isNull(destination)) {
            return false;
        }

        setExecuting(this.isNonZero(103));

        Movement.setDestination(destination);

        return this.isNonZero(103);
    }

    private static boolean isNonZero(int n)
    {
        return n != 0;
    }

    private static boolean isNull(Object r)
    {
        return r == null;
    }
}
