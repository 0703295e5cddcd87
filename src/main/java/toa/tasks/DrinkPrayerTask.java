/*
 * Drinks a matching potion from the inventory when prayer points fall to a threshold, as a
 * framework task with priority 85. run() picks the threshold from isInSafeRegion(): 51 in a safe
 * region and 0 elsewhere, so outside one the task acts only once points reach zero. A match is an
 * item in ItemGroup.TEARS_OF_ELIDINIS or one whose name contains any of strings[1] to strings[3],
 * and it is used with the action strings[0]. The ItemTracker gates the drink on both cooldowns
 * being over and then records the tick.
 */
package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.widgets.Prayers;

@TaskDesc(name = "Drinking prayer", priority = 85)
public class DrinkPrayerTask extends BaseTask {

    private final ItemTracker itemTracker;

    @Inject
    protected DrinkPrayerTask(Client client, ItemTracker itemTracker) {
        super(client);
        this.itemTracker = itemTracker;
    }

    @Override
    public boolean run() {

        // Example: in a safe region with 60 points, 60 > 51 returns false, and at 51 points it
        // goes on to look for a potion; elsewhere it goes on only at 0 points.
        int minPrayer = isInSafeRegion() ? 51 : 0;

        if (Prayers.getPoints() > minPrayer) {
            return false;
        }

        // getFirst returns the first inventory item passing the predicate, or null when none
        // match; the group id test runs before any name test.
        Item prayerPot = Inventory.getFirst(item ->
                ItemGroup.TEARS_OF_ELIDINIS.contains(item.getId()) ||
                        item.getName().contains(strings[1]) ||
                        item.getName().contains(strings[2]) ||
                        item.getName().contains(strings[3]));
        // A missing potion or a running cooldown returns false without touching the tracker.
        if (prayerPot != null && itemTracker.isBothCooldownsOver()) {
            prayerPot.interact(strings[0]);
            itemTracker.recordInteractTick();
            return true;
        }

        return false;
    }

    private static String[] strings;

    private static int[] constants;

    static {
        // initConstants must run first, because initStrings sizes and indexes the table through
        // constants.
        DrinkPrayerTask.initConstants();
        DrinkPrayerTask.initStrings();
    }

    private static void initConstants() {
        constants = new int[7];
        constants[0] = 51;
        // 0 & anything is 0, so constants[1] is index 0; constants[5] = 4 sizes the string table
        // and constants[6] = 8 is the DES key length in bytes.
        constants[1] = 0 & (63 ^ 41);
        constants[2] = 1;
        constants[3] = 2;
        constants[4] = 3;
        constants[5] = 4;
        constants[6] = 8;
    }

    // Decodes the string table used by run()
    private static void initStrings() {
        strings = new String[constants[5]];
        // The decoders that use a cipher return null for their slot when they throw.
        strings[constants[1]] = decryptWithHashedKey("", "");
        strings[constants[2]] = xorDecode("", "");
        strings[constants[3]] = decryptDes("", "");
        strings[constants[4]] = decryptDes("", "");
    }

    /**
     * Uses the whole digest of the key as the secret key, without the truncation decryptDes
     * applies; any failure is printed and becomes null.
     */
    private static String decryptWithHashedKey(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest
                    .getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            // constants[3] is Cipher.DECRYPT_MODE
            cipher.init(constants[3], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Base64-decodes the input as UTF-8 text, then XORs each char with the key's chars in turn,
     * wrapping by keyIndex % key length; with a 3-char key, input chars 0, 1, 2 and 3 use key
     * chars 0, 1, 2 and 0.
     */
    private static String xorDecode(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = constants[1];
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int i = constants[1];

        while (i < length) {
            char c = chars[i];
            result.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            ++keyIndex;
            ++i;
        }

        return String.valueOf(result);
    }

    private static String decryptDes(String encoded, String key) {
        try {
            // DES needs an 8-byte key, so the digest is cut to constants[6] = 8 bytes.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(
                    MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[6]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[3], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
