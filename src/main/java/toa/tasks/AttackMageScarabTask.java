/*
 * Decides whether this task should run, and starts the attack as a side effect of that check.
 * isReady looks for the nearest NPC that is not dead and whose name equals stringTable[1]. With
 * none it reports not ready. If the local player is already interacting with that NPC, it reports
 * ready and does nothing more. Otherwise it calls prepareAttack, interacts using the action text
 * in stringTable[0], and reports ready. The static block must fill constants before stringTable,
 * because the decrypt methods and the table indices both read constants.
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

import net.runelite.api.Actor;
import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;

@TaskDesc(
        name = "Attacking mage scarab",
        priority = 25,
        blocking = true)
public class AttackMageScarabTask extends SwarmTask {
    /**
     * constants[0..3] evaluate to 0, 1, 2 and 8. They serve as array indices, as booleans (via !=
     * 0 or & 1), as Cipher mode 2 (Cipher.DECRYPT_MODE) and as the 8-byte DES key length.
     */
    private static int[] constants;
    private static String[] stringTable;

    static {
        initConstants();
        initStrings();
    }

    @Inject
    protected AttackMageScarabTask(
            Client client, TaskContext taskContext, TOAConfig config) {
        super(client, taskContext, config);
    }

    @Override
    protected boolean isReady() {
        NPC scarab =
                NPCs.getNearest(
                        n -> {
                            // (1 & 1) != 0 is true and (0 & 1) != 0 is false, so only living NPCs
                            // with the matching name pass.
                            if (isNonZero(n.getName().equals(stringTable[constants[1]]) ? 1 : 0)
                                    && isZero(n.isDead() ? 1 : 0))
                                return (constants[1] & 1) != 0;
                            return (constants[0] & 1) != 0;
                        });

        if (isNull(scarab)) return constants[0] != 0;

        Actor target = Players.getLocal().getInteracting();
        if (isNotNull(target) && isNonZero(target.equals(scarab) ? 1 : 0))
            return constants[1] != 0;

        // Reached only when a matching NPC exists and the player is not already interacting with
        // it, so later checks do not re-issue the interaction.
        prepareAttack();
        scarab.interact(stringTable[constants[0]]);
        return constants[1] != 0;
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getGearSetup() {
        return config.kephriMager();
    }

    /**
     * Hashes the key's UTF-8 bytes with MessageDigest and uses the whole digest as the key. It
     * then Base64-decodes data and runs the cipher in mode constants[2] = 2, Cipher.DECRYPT_MODE.
     * On any exception it prints the trace and returns null, which leaves that table entry null.
     */
    private static String decryptWithCipher(String data, String key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[2], secretKey);
            byte[] plainTextBytes = cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)));
            return new String(plainTextBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    private static void initConstants() {
        constants = new int[4];
        constants[0] = (0xD1 ^ 0x90) & ~(0x24 ^ 0x65);
        constants[1] = " ".length();
        constants[2] = "  ".length();
        // + and - bind tighter than ^, so this is 155 ^ 147 = 8.
        constants[3] = 41 + 22 - -44 + 48 ^ 42 + 141 - 152 + 116;
    }

    /**
     * Like decryptWithCipher, except Arrays.copyOf trims or pads the digest to constants[3] = 8
     * bytes, the key size DES requires.
     */
    private static String decryptDes(String data, String key) {
        try {
            SecretKeySpec secretKey =
                    new SecretKeySpec(
                            Arrays.copyOf(
                                    MessageDigest.getInstance("")
                                            .digest(key.getBytes(StandardCharsets.UTF_8)),
                                    constants[3]),
                            "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[2], secretKey);
            byte[] plainTextBytes = cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)));
            return new String(plainTextBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static boolean isNotNull(Object o) {
        return o != null;
    }

    private static boolean isNull(Object o) {
        return o == null;
    }

    private static void initStrings() {
        // Two slots (constants[2] = 2): slot 0 holds the interaction action, and slot 1 holds the
        // NPC name matched in isReady.
        stringTable = new String[constants[2]];
        stringTable[constants[0]] =
                decryptDes("", "");
        stringTable[constants[1]] =
                decryptWithCipher("", "");
    }
}
