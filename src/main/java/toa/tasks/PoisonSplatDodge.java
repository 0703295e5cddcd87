package toa.tasks;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.Player;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Dodging poison splat", priority = 160)
public class PoisonSplatDodge extends WaveTask {
    private static final String DODGE_MESSAGE = decrypt("ltw2GlI41Dcsj6F0+Cf86xDyehE2392YN5bQ88fEwQY=", "mbtLC");

    @Inject
    protected PoisonSplatDodge(Client client, TaskContext context, TOAConfig toaConfig) {
        super(client, context, toaConfig);
    }

    @Override
    public boolean isComplete() {
        Player us = Players.getLocal();
        List<WorldPoint> targets = getProjectileTargetPoints();

        if (targets.isEmpty()) {
            return false;
        }

        if (targets.stream().noneMatch(p -> p.equals(us.getWorldLocation()))) {
            return false;
        }

        Log.info(DODGE_MESSAGE);

        WorldPoint dest = us.getWorldArea().offset(12).toWorldPointList().stream()
                .filter(p -> targets.stream().noneMatch(t -> t.equals(p)))
                .filter(Reachable::isWalkable)
                .filter(p -> p.distanceTo(getNearestTarget()) > 4)
                .min(Comparator.comparingInt(p -> p.distanceTo2D(us.getWorldLocation())))
                .orElse(null);

        if (dest == null) {
            return false;
        }

        List<TileObject> targetObjects = getTargetObjects();

        Movement.setDestination(findClosestWalkable(
                us.getWorldLocation(),
                dest,
                p -> targetObjects.stream().noneMatch(o -> p.equals(o.getWorldLocation())) && !targets.contains(p)));

        return true;
    }

    // DES-decrypts a Base64 string with a key taken from the first 8 bytes of the MD5 of the given key
    private static String decrypt(String encrypted, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
