package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.Point;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;

@TaskDesc(
        name = "Dodging tiles",
        blocking = true,
        priority = 50
)
public class DodgeTilesTask extends ToaEntityTask {

    @Inject
    private GraphicsObjectTracker sleeper;
    private static final int westAnim = ~0x1024 & 0x35ef;
    private static final int midAnim = ~0x1010 & 0x35df;
    private static final int eastAnim = -(~0x28c4 & 0x7ad5) & (~0x822 & 0x7fff);
    private static final Point westTile = new Point(0x60 ^ 0x7f, 0x51 ^ 0x44 ^ (0x8e ^ 0xbe));
    private static final Point midTile = new Point(3 + 12 - -134 + 36 ^ 80 + 10 - 21 + 84, 37);
    private static final Point eastTile = new Point(0x7c ^ 0x5d, 37);
    private boolean realigned = false;

    @Override
    public boolean execute() {
        if (isNpcAnimating()) {
            return false;
        }

        WorldPoint myLocation = Players.getLocal().getWorldLocation();
        WorldPoint target = toWorldPoint(midTile);
        int distToMid = target.distanceTo(myLocation);

        // Far from the middle tile: walk back to it first
        if (!isNpcAnimating() && !isInHazard() && distToMid > 3) {
            sleeper.sleep(distToMid / 2);
            Movement.setDestination(target);
            return (" ".length() & (0x93 ^ 0x91 ^ 1)) != 0;
        }

        if (!isInHazard() && !isNpcAnimating()) {
            WorldPoint targetTile = getTargetTile();
            if (targetTile != null && !myLocation.equals(targetTile)) {
                Movement.setDestination(targetTile);
                sleep(1);
                return (" ".length() & (0xc1 ^ 0xc0)) != 0;
            }
            // One-time move onto the west tile's column, keeping the current row
            if (!realigned) {
                Movement.setDestination(new WorldPoint(toWorldPoint(westTile).getWorldX(), myLocation.getWorldY(), myLocation.getPlane()));
                sleep(1);
                return realigned = (" ".length() & (0x6e ^ 0x6f)) != 0;
            }
            return false;
        }
        return false;
    }

    @Override
    public void reset() {
        realigned = false;
    }

    @Inject
    protected DodgeTilesTask(Client client, TaskContext taskContext, TOAConfig config) {
        super(client, taskContext, config);
    }

    public WorldPoint getTargetTile() {
        NPC boss = getNearestNpc();
        if (boss == null) return null;

        int anim = boss.getAnimation();
        if (anim == westAnim) return toWorldPoint(westTile);
        if (anim == midAnim) return toWorldPoint(midTile);
        if (anim == eastAnim) return toWorldPoint(eastTile);

        return null;
    }
}
