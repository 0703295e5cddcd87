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
import net.runelite.client.plugins.squire.bankloadouts.BankLoadout;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.widgets.Widgets;

@TaskDesc(name = "Creating TOA Party", priority = 5, blocking = true)
public class CreateToaParty extends ConfiguredTask {

    private static int[] intConstants;

    // Table of integer constants used throughout the class
    private static void initConstants() {
        intConstants = new int[10];
        intConstants[0] = 14345;
        intConstants[1] = " ".length();
        intConstants[2] = 0;
        intConstants[3] = 50593856;
        intConstants[4] = "  ".length();
        intConstants[5] = 46068;
        intConstants[6] = 46069;
        intConstants[7] = "   ".length();
        intConstants[8] = 4;
        intConstants[9] = 8;
    }

    private static boolean isNotNull(Object o) {
        return o != null;
    }

    private static boolean intsEqual(int a, int b) {
        return a == b;
    }

    // Base64-decodes the text and XORs it with the repeating key
    private static String decodeXor(String encodedText, String key) {
        encodedText = new String(Base64.getDecoder().decode(encodedText.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

        final StringBuilder sb = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int i = intConstants[2];
        final char[] chars = encodedText.toCharArray();
        final int length = chars.length;
        for (int n = intConstants[2]; isLessThan(n, length); ++n) {
            final char c = chars[n];
            sb.append((char)(c ^ keyChars[i % keyChars.length]));
            "".length();
            ++i;
            "".length();
            if (-" ".length() > "   ".length()) {
                return null;
            }
        }
        return String.valueOf(sb);
    }

    // Decrypts a Base64 DES string, keyed by the first 8 bytes of the key's digest
    private static String decryptDes(String dataToDecrypt, String key) {
        try {
            final MessageDigest md = MessageDigest.getInstance("");
            final byte[] digestOfPassword = Arrays.copyOf(md.digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[9]);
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

    private static final int partyVarbit;

    private static String[] stringTable;

    static {
        initConstants();
        initStrings();
        partyVarbit = (intConstants[0] | intConstants[1]);
    }

    @Override
    public boolean performTask() {
        if (intsEqual(Vars.getBit(partyVarbit), intConstants[1])) {
            return intConstants[2] != 0;
        }

        if (isNonZero(config.loadout().selected(BankLoadout.class).needsToBank() ? 1 : 0)) {
            return intConstants[2] != 0;
        }

    final Widget partyWidget = client.getWidget(intConstants[3]);
        if (isNonZero(Widgets.isVisible(partyWidget) ? 1 : 0)) {
            Log.info(stringTable[intConstants[2]]);
            partyWidget.interact(stringTable[intConstants[1]]);
            return intConstants[1] != 0;
        }

    final int[] objectIds = new int[intConstants[4]];
    objectIds[intConstants[2]] = intConstants[5];
    objectIds[intConstants[1]] = intConstants[6];
    final TileObject altar = TileObjects.getNearest(objectIds);
        if (isNotNull(altar)) {
            Log.info(stringTable[intConstants[4]]);
            altar.interact(stringTable[intConstants[7]]);
            return intConstants[1] != 0;
        }
        return intConstants[2] != 0;
    }

    private static boolean isLessThan(int a, int b) {
        return a < b;
    }

    @Inject
    protected CreateToaParty(Client client, TOAConfig config) {
        super(client, config);
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    private static void initStrings() {
        stringTable = new String[intConstants[8]];
        stringTable[intConstants[2]] = decodeXor("", "");
        stringTable[intConstants[1]] = decodeXor("", "");
        stringTable[intConstants[4]] = decryptCipher("", "");
        stringTable[intConstants[7]] = decryptDes("", "");
    }
}
