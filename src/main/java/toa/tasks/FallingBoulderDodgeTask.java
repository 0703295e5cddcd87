package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.Iterator;

import net.runelite.api.Client;
import net.runelite.api.GraphicsObject;
import net.runelite.api.NPC;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;

@TaskDesc(name = "Dodging falling boulder", priority = 5)
public class FallingBoulderDodgeTask extends TaskBase
{
    private static int[] intConstants;

    @Inject
    protected FallingBoulderDodgeTask(final Client client, final TaskContext context, final TOAConfig config)
    {
        super(client, context, config);
    }
    
    @Override
    public boolean isTaskComplete() {
        final NPC nearestNpc = getNearestNpc();
        if (!isNotNull(nearestNpc) || isNonZero(nearestNpc.getWorldArea().contains(Players.getLocal()) ? 1 : 0)) {
            return FallingBoulderDodgeTask.intConstants[0] != 0;
        }
        boolean underBoulder = FallingBoulderDodgeTask.intConstants[0] != 0;
        final Iterator<GraphicsObject> iterator = this.client.getGraphicsObjects().iterator();
        while (isNonZero(iterator.hasNext() ? 1 : 0)) {
            final GraphicsObject graphicsObject = iterator.next();
            final WorldPoint location = WorldPoint.fromLocal(this.client, graphicsObject.getLocation());
            if (isNotEqual(graphicsObject.getId(), FallingBoulderDodgeTask.intConstants[1])) {
                continue;
            }
            if (isGreater(graphicsObject.getFrame(), FallingBoulderDodgeTask.intConstants[2])) {
                continue;
            }
            if (isNonZero(location.equals(Players.getLocal().getWorldLocation()) ? 1 : 0)) {
                underBoulder = (FallingBoulderDodgeTask.intConstants[3] != 0);
                break;
            }
        }
        if (isNonZero(underBoulder ? 1 : 0)) {
            Movement.setDestination(Players.getLocal().getWorldLocation().dx(FallingBoulderDodgeTask.intConstants[4]));
            return FallingBoulderDodgeTask.intConstants[3] != 0;
        }
        return FallingBoulderDodgeTask.intConstants[0] != 0;
    }
    
    static {
        initConstants();
    }
    
    private static void initConstants() {
        (intConstants = new int[5])[0] = (210 + 119 - 297 + 188 ^ 134 + 145 - 141 + 19)
                & (26 + 107 - 82 + 76 ^ (0x7b ^ 0x45) ^ -" ".length());
        FallingBoulderDodgeTask.intConstants[1] = ~0x7030 & 0x78fb;
        FallingBoulderDodgeTask.intConstants[2] = 0xe9 ^ 0xc4;
        FallingBoulderDodgeTask.intConstants[3] = " ".length();
        FallingBoulderDodgeTask.intConstants[4] = -" ".length();
    }
    
    private static boolean isNotNull(final Object o) {
        return o != null;
    }
    
    private static boolean isGreater(final int a, final int b) {
        return a > b;
    }
    
    private static boolean isNonZero(final int n) {
        return n != 0;
    }
    
    private static boolean isNotEqual(final int a, final int b) {
        return a != b;
    }
}
