package toa.tasks;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Comparator;
import java.util.Set;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.Locatable;
import net.runelite.api.Player;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;

@TaskDesc(name = "Moving off poison", priority = 30)
public class MoveOffPoisonTask extends WaveTask {
    @Inject
    protected MoveOffPoisonTask(Client client, TaskContext taskContext, TOAConfig config) {
        super(client, taskContext, config);
    }

    @Override
    public boolean isComplete() {
        Player local = Players.getLocal();

        Set<WorldPoint> targets = getTargetObjects().stream()
                .map(Locatable::getWorldLocation)
                .collect(Collectors.toSet());

        if (targets.isEmpty()) {
            return intConstants[0] != 0;
        }

        if (targets.stream().noneMatch(p -> p.equals(local.getWorldLocation()))) {
            return intConstants[0] != 0;
        }

        Log.info(stringConstants[intConstants[0]]);

        WorldPoint toMove = local.getWorldArea().offset(intConstants[1]).toWorldPointList().stream()
                .filter(p -> targets.stream().noneMatch(q -> q.equals(p)))
                .min(Comparator.comparingInt(p -> p.distanceTo2D(local.getWorldLocation())))
                .orElse(null);

        if (isNull(toMove)) {
            return intConstants[0] != 0;
        }

        // Only tiles that are not among the target tiles may be walked on
        Movement.setDestination(findClosestWalkable(
                local.getWorldLocation(),
                toMove,
                p -> isZero(targets.contains(p) ? 1 : 0)
        ));

        return intConstants[2] != 0;
    }

    private static int[] intConstants;
    private static String[] stringConstants;

    static {
        MoveOffPoisonTask.intConstants();
        MoveOffPoisonTask.stringConstants();
    }

    private static void intConstants() {
        intConstants = new int[3];
        intConstants[0] = (0x78 ^ 0x47) & ~(0x5C ^ 0x63);
        intConstants[1] = "  ".length();
        intConstants[2] = " ".length();
    }

    private static void stringConstants() {
        stringConstants = new String[intConstants[2]];
        stringConstants[intConstants[0]] = decrypt("NhtEv17vnzVPFkjTiM6Hg1EVlTV4ZZehpSoR3W4LUUA=", "arahB");
    }

    private static boolean isNull(Object object) {
        return object == null;
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    // Decodes a Base64 Blowfish-encrypted string constant; returns null on failure
    private static String decrypt(String msg, String key) {
        String decrypted = null;
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(intConstants[1], keySpec);
            decrypted = new String(cipher.doFinal(Base64.getDecoder().decode(msg.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return decrypted;
    }
}
