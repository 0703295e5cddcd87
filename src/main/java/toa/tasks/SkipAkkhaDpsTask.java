package toa.tasks;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Comparator;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.movement.Movement;

@TaskDesc(
        name = "Skipping Akkha DPS",
        priority = 150,
        blocking = true,
        register = true
)
public class SkipAkkhaDpsTask extends AkkhaTask {
    private static final int
            akkhaNpcId = 11805;

    private int skipTicks;

    private static String[] labels;

    private boolean skipping;

    private static final int
            attackAnimation = 9777;

    static {
        labels = new String[1];
        labels[0] = decryptBlowfish("", "");
    }

    @Inject
    protected SkipAkkhaDpsTask(Client client, TaskContext taskContext, TOAConfig config) {
        super(client, taskContext, config);
    }

    @Override
    public boolean execute() {
        ActionTrigger trigger = getActionTrigger();

        if (isNull(trigger)) {
            return false;
        }

        WorldPoint triggerWorldPoint = trigger.getWorldPoint(client);

        NPC akkhaTrigger = NPCs.getNearest(
                triggerWorldPoint,
                npc -> npc.getName().equals(labels[0]) &&
                        npc.getWorldLocation().distanceTo(triggerWorldPoint) < 6
        );


        if (isNull(akkhaTrigger) || akkhaTrigger.isDead())
            return false;


        NPC akkha = NPCs.getNearest(
                akkhaNpcId
        );

        if (isNull(akkha) || isEqual(akkha.getHealthRatio(), -1)) {
            return false;
        }

        if (isNull(getTargetNpc())) {
            return false;
        }

        if (isLess(5 + akkha.getHealthRatio(), akkha.getHealthScale()) && isNotEqual(akkha.getAnimation(), attackAnimation))
            return false;

        WorldArea akkhaArea = akkha.getWorldArea();


        WorldPoint closest = akkhaArea.toWorldPointList()
                .stream()
                .min(Comparator.comparingDouble(tile -> tile.distanceTo2DHypotenuse(triggerWorldPoint)))
                .orElse(null);

        if (isNull(closest)) {
            return false;
        }

        WorldPoint farthest = akkhaArea.toWorldPointList()
                .stream()
                .max(Comparator.comparingDouble(tile -> tile.distanceTo2DHypotenuse(triggerWorldPoint)))
                .orElse(null);

        if (isNull(farthest)) {
            return false;
        }

        // Past the first animation frame, move to the far side of Akkha instead
        WorldPoint target = closest;
        if (isGreater(akkha.getAnimationFrame(), 1))
            target = farthest;

        Movement.setDestination(target);
        return true;
    }

    private static String decryptBlowfish(String cipherText, String secret) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(
                    MessageDigest.getInstance("")
                            .digest(secret.getBytes(StandardCharsets.UTF_8)),
                    "Blowfish"
            );


            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);

            return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static boolean isNull(Object arg) {
        return arg == null;
    }

    private static boolean isLess(int a, int b) {
        return a < b;
    }

    private static boolean isEqual(int a, int b) {
        return a == b;
    }

    private static boolean isNotEqual(int a, int b) {
        return !isEqual(a, b);
    }

    private static boolean isGreater(int a, int b) {
        return a > b;
    }
}
