package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.TileObject;
import net.runelite.api.widgets.Widget;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.widgets.Widgets;

@TaskDesc(name = "Claiming Rewards (Outside)", priority = Integer.MAX_VALUE, blocking = true)
public class ClaimRewardsOutside extends ConfiguredTask {

    private static final int rewardWidgetGroup;
    private static final int rewardWidgetChild;

    private static int[] intConstants;

    // Table of integer constants used throughout the class
    private static void initConstants() {
        intConstants = new int[9];
        intConstants[0] = " ".length();
        intConstants[1] = 0;
        intConstants[2] = 771;
        intConstants[3] = 4;
        intConstants[4] = "  ".length();
        intConstants[5] = "   ".length();
        intConstants[6] = 5;
        intConstants[7] = 6;
        intConstants[8] = 8;
    }

    // Decrypts a Base64 DES string, keyed by the first 8 bytes of the key's digest
    private static String decryptDes(String dataToDecrypt, String key) {
        try {
            final MessageDigest md = MessageDigest.getInstance("");
            final byte[] digestOfPassword = Arrays.copyOf(md.digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[8]);
            final SecretKeySpec secretKey = new SecretKeySpec(digestOfPassword, "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants[4], secretKey);
            final byte[] decrypt = cipher.doFinal(Base64.getDecoder().decode(dataToDecrypt.getBytes(StandardCharsets.UTF_8)));
            return new String(decrypt, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Decrypts a Base64 string, keyed by the full digest of the key
    private static String decryptCipher(String dataToDecrypt, String key) {
        try {
            final MessageDigest md = MessageDigest.getInstance("");
            final byte[] digestOfPassword = md.digest(key.getBytes(StandardCharsets.UTF_8));
            final SecretKeySpec secretKey = new SecretKeySpec(digestOfPassword, "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(intConstants[4], secretKey);
            final byte[] decrypt = cipher.doFinal(Base64.getDecoder().decode(dataToDecrypt.getBytes(StandardCharsets.UTF_8)));
            return new String(decrypt, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static boolean isNotNull(Object o) {
        return o != null;
    }

    @Inject
    protected ClaimRewardsOutside(Client client, TOAConfig config) {
        super(client, config);
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    private static String[] stringTable;

    static {
        initConstants();
        initStrings();
        rewardWidgetGroup = intConstants[2];
        rewardWidgetChild = intConstants[3];
    }

    private static void initStrings() {
        stringTable = new String[intConstants[7]];
        stringTable[intConstants[1]] = decryptDes("", "");
        stringTable[intConstants[0]] = decryptDes("", "");
        stringTable[intConstants[4]] = decryptCipher("", "");
        stringTable[intConstants[5]] = decryptCipher("", "");
        stringTable[intConstants[3]] = decryptDes("", "");
        stringTable[intConstants[6]] = decryptDes("", "");
    }

    @Override
    public boolean performTask() {
    final String[] objectNames = new String[intConstants[0]];
    objectNames[intConstants[1]] = stringTable[intConstants[1]];
    final TileObject toaChest = TileObjects.getNearest(objectNames);
        if (isNotNull(toaChest)) {
    final String[] actions = new String[intConstants[0]];
    actions[intConstants[1]] = stringTable[intConstants[0]];
            if (!isZero(toaChest.hasAction(actions) ? 1 : 0)) {
    final Widget chestWidget = Widgets.get(rewardWidgetGroup, rewardWidgetChild);
                if (isNonZero(Widgets.isVisible(chestWidget) ? 1 : 0)) {
                    Log.info(stringTable[intConstants[4]]);
                    chestWidget.interact(stringTable[intConstants[5]]);
                    return intConstants[0] != 0;
                }
                Log.info(stringTable[intConstants[3]]);
                toaChest.interact(stringTable[intConstants[6]]);
                return intConstants[0] != 0;
            }
        }
        return intConstants[1] != 0;
    }
}
