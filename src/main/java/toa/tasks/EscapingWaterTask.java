/*
 * Each poll checks the fixed scene point (30, 30), converted by toWorldPoint. When that tile is
 * neither walkable nor an obstacle, it takes the nearest tile object matching the first stored
 * string. Outside the ATTACK phase it sets that object's location as the movement destination. In
 * the ATTACK phase it interacts with the object using the second string. Both strings are
 * decrypted once by the static initializer, before any instance is built.
 */
package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.Point;
import net.runelite.api.TileObject;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Escaping water", priority = 50, blocking = true)
public class EscapingWaterTask extends WaveTask {
    /**
     * Index 0 is the object name passed to TileObjects.getNearest and index 1 is the interaction
     * action. An entry is null if its decryption failed.
     */
    private static String[] stringConstants;

    static {
        initStrings();
    }

    @Inject
    protected EscapingWaterTask(Client client, TaskContext taskContext, TOAConfig config) {
        super(client, taskContext, config);
    }

    @Override
    public boolean isComplete() {
        // Without a target there is nothing to escape from, so no action is taken.
        if (getNearestTarget() == null) {
            return false;
        }

        Point point = new Point(30, 30);

        if (!Reachable.isWalkable(toWorldPoint(point)) && !Reachable.isObstacle(toWorldPoint(point))) {
            TileObject optimalTile = TileObjects.getNearest(stringConstants[0]);

            if (optimalTile == null) {
                return false;
            }

            if (getPhase() != CombatStyle.ATTACK) {
                Movement.setDestination(optimalTile.getWorldLocation());
                return true;
            }

            optimalTile.interact(stringConstants[1]);
            return true;
        }

        return false;
    }

    /**
     * The DES key is the MD5 digest of the UTF-8 secret, cut to the 8 bytes DES needs. The input
     * is Base64 text. Any failure prints the stack trace and yields null.
     */
    private static String decryptDes(String str, String secretKey) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(secretKey.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike the DES variant, Blowfish takes the full 16-byte MD5 digest as its key.
     */
    private static String decryptBlowfish(String str, String secretKey) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(secretKey.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void initStrings() {
        stringConstants = new String[2];
        stringConstants[0] = decryptBlowfish("xd+xKhGGDFpJFNopCbG9yA==", "qnftI");
        stringConstants[1] = decryptDes("MoAZ7K1lnA3GX5TFvLrnmQ==", "VYORv");
    }
}
