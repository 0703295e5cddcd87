package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;

import net.runelite.api.Client;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Dodging floor tiles", priority = 105, blocking = true)
public class FloorTileDodgeTask extends TaskBase
{
    private static int[] intConstants;
    private static final int targetObjectId;
    private static final List<Integer> dangerObjectIds;
    
    @Inject
    protected FloorTileDodgeTask(final Client client, final TaskContext context, final TOAConfig config)
    {
        super(client, context, config);
    }
    
    @Override
    public boolean isTaskComplete() {
        if (!config.redX()) {
            final ArrayList<WorldPoint> dangerTiles = new ArrayList<WorldPoint>();
            final AtomicReference<LocalPoint> targetLocation = new AtomicReference<LocalPoint>(null);
            this.client.getGraphicsObjects().forEach(graphicsObject -> {
                if (isNonZero(FloorTileDodgeTask.dangerObjectIds.contains(graphicsObject.getId()) ? 1 : 0)) {
                    dangerTiles.add(WorldPoint.fromLocal(this.client, graphicsObject.getLocation()));
                }
                if (isEqual(graphicsObject.getId(), FloorTileDodgeTask.targetObjectId)) {
                    targetLocation.set(graphicsObject.getLocation());
                }
                return;
            });
            if (!isZero(dangerTiles.isEmpty() ? 1 : 0) || isNull(targetLocation.get())) {
                return FloorTileDodgeTask.intConstants[0] != 0;
            }
            final WorldPoint targetTile = WorldPoint.fromLocal(this.client, targetLocation.get());
            final WorldPoint destination = Stream.of(targetTile.dx(FloorTileDodgeTask.intConstants[1]), targetTile.dx(FloorTileDodgeTask.intConstants[3]), targetTile.dy(FloorTileDodgeTask.intConstants[1]), targetTile.dy(FloorTileDodgeTask.intConstants[3])).filter(candidate -> isZero(dangerTiles.contains(candidate) ? 1 : 0)).filter(Reachable::isWalkable).min(Comparator.comparingInt(candidate -> candidate.distanceTo(Players.getLocal()))).orElse(null);
            if (isNull(destination)) {
                return FloorTileDodgeTask.intConstants[0] != 0;
            }
            Movement.setDestination(destination);
            return FloorTileDodgeTask.intConstants[2] != 0;
        }
        return FloorTileDodgeTask.intConstants[0] != 0;
    }
    
    private static void initConstants() {
        (intConstants = new int[8])[0] = (0xb9 ^ 0xaa) & ~(0xbd ^ 0xae);
        FloorTileDodgeTask.intConstants[1] = 0x77 ^ 0x34 ^ (0x4b ^ 0xc);
        FloorTileDodgeTask.intConstants[2] = " ".length();
        FloorTileDodgeTask.intConstants[3] = -(63 + 76 - 30 + 54 ^ 32 + 25 - -87 + 23);
        FloorTileDodgeTask.intConstants[4] = "  ".length();
        FloorTileDodgeTask.intConstants[5] = "   ".length();
        FloorTileDodgeTask.intConstants[6] = ~0x6851 & 0x6df9;
        FloorTileDodgeTask.intConstants[7] = -(~0x4020 & 0x7621) & (~0x4000 & 0x7e3f);
    }
    
    private static boolean isNonZero(final int n) {
        return n != 0;
    }
    
    private static boolean isNull(final Object o) {
        return o == null;
    }
    
    private static boolean isZero(final int n) {
        return n == 0;
    }
    
    static {
        initConstants();
        targetObjectId = FloorTileDodgeTask.intConstants[6];
        dangerObjectIds = List.of(FloorTileDodgeTask.intConstants[7]);
    }
    
    private static boolean isEqual(final int a, final int b) {
        return a == b;
    }
}
