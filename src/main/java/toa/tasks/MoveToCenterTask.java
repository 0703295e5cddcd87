package toa.tasks;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.Comparator;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.coords.RegionPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Combat;

@TaskDesc(name = "Moving to center", priority = 30)
public class MoveToCenterTask extends WaveTask {
    private static final RegionPoint centerRegion;
    private static int[] intConstants;

    static {
        MoveToCenterTask.intConstants();
        centerRegion = new RegionPoint(intConstants[3], intConstants[4], intConstants[0], intConstants[5]);
    }

    @Inject
    protected MoveToCenterTask(Client client, TaskContext taskContext, TOAConfig config) {
        super(client, taskContext, config, CombatStyle.ATTACK);
    }

    @Override
    public boolean isComplete() {
        if (isNonZero(isAttackPhase() ? 1 : 0) && isNonZero(Combat.isSpecEnabled() ? 1 : 0)) {
            return intConstants[0] != 0;
        }

        if (isZero(getProjectileTargetPoints().isEmpty() ? 1 : 0)) {
            return intConstants[0] != 0;
        }

        WorldPoint local = Players.getLocal().getWorldLocation();
        WorldPoint closest = WorldPoint.toLocalInstance(client, centerRegion.toWorld()).stream()
                .min(Comparator.comparingInt(p -> p.distanceTo2D(local)))
                .orElse(null);

        if (isNull(closest)) {
            return intConstants[0] != 0;
        }

        // Already close enough to the center and not west of it
        if (isLessOrEqual(closest.distanceTo(local), intConstants[1]) && isGreaterOrEqual(local.getWorldX(), closest.getWorldX())) {
            return intConstants[0] != 0;
        }

        if (isNotNull(getNearestBloodCloud())) {
            return intConstants[0] != 0;
        }

        if (isNonZero(isOccupied(closest) ? 1 : 0)) {
            return intConstants[0] != 0;
        }

        walkTo(closest, this::canAttackFrom);

        return intConstants[2] != 0;
    }

    private static void intConstants() {
        intConstants = new int[6];
        intConstants[0] = (0xB3 ^ 0xBD) & ~(0xB1 ^ 0xBF);
        intConstants[1] = "  ".length();
        intConstants[2] = " ".length();
        intConstants[3] = 98 + 88 - 146 + 137 ^ 102 + 62 - 129 + 133;
        intConstants[4] = 0x3E ^ 0x21;
        intConstants[5] = -(~0x21D2 & 0x63DB) & (~0x23 & 0x7F7F);
    }

    private static boolean isNull(Object object) {
        return object == null;
    }

    private static boolean isNotNull(Object object) {
        return object != null;
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    private static boolean isLessOrEqual(int a, int b) {
        return a <= b;
    }

    private static boolean isGreaterOrEqual(int a, int b) {
        return a >= b;
    }

    private static boolean isZero(int n) {
        return n == 0;
    }
}
