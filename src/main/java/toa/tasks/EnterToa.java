package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.SquireAutoTOA;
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
import net.runelite.client.plugins.squire.bankloadouts.BankLoadout;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.magic.Magic;
import net.unethicalite.api.magic.SpellBook;
import net.unethicalite.api.widgets.Dialog;
import net.unethicalite.api.widgets.Tab;
import net.unethicalite.api.widgets.Tabs;

@TaskDesc(name = "Entering TOA")
public class EnterToa extends ConfiguredTask {

    private static String[] stringTable;
    private static int[] intConstants;

    // Table of integer constants used throughout the class
    private static void initConstants() {
        intConstants = new int[6];
        intConstants[0] = " ".length();
        intConstants[1] = ((42 ^ 105) & ~(19 ^ 92));
        intConstants[2] = 46089;
        intConstants[3] = "  ".length();
        intConstants[4] = "   ".length();
        intConstants[5] = 8;
    }

    // Decrypts a Base64 DES string, keyed by the first 8 bytes of the key's digest
    private static String decryptDes(String dataToDecrypt, String key) {
        try {
            final MessageDigest md = MessageDigest.getInstance("");
            final byte[] digestOfPassword = Arrays.copyOf(md.digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[5]);
            final SecretKeySpec secretKey = new SecretKeySpec(digestOfPassword, "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants[3], secretKey);
            final byte[] decrypt = cipher.doFinal(Base64.getDecoder().decode(dataToDecrypt.getBytes(StandardCharsets.UTF_8)));
            return new String(decrypt, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    private static boolean notSame(Object a, Object b) {
        return a != b;
    }

    private static boolean isNull(Object o) {
        return o == null;
    }

    @Inject
    protected SquireAutoTOA plugin;

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    private static boolean isLessThan(int a, int b) {
        return a < b;
    }

    private static final int portalObjectId;

    static {
        initConstants();
        initStrings();
        portalObjectId = (intConstants[2]);
    }

    @Inject
    protected EnterToa(Client client, TOAConfig config) {
        super(client, config);
    }

    @Override
    public boolean performTask() {
    final int[] objectIds = new int[intConstants[0]];
    objectIds[intConstants[1]] = portalObjectId;
    final TileObject toaPortal = TileObjects.getNearest(objectIds);
        if (isNull(toaPortal)) {
            return intConstants[1] != 0;
        }

        if (isNonZero(config.loadout().selected(BankLoadout.class).needsToBank() ? 1 : 0)) {
            return intConstants[1] != 0;
        }

        if (isZero(Tabs.isOpen(Tab.INVENTORY) ? 1 : 0)) {
            Tabs.open(Tab.INVENTORY);
            return intConstants[0] != 0;
        }

        if (notSame(Magic.getCurrentSpellBook(), SpellBook.ANCIENT)) {
            Log.info(stringTable[intConstants[1]]);
            plugin.forceStop();
            return intConstants[1] != 0;
        }

        if (isNonZero(Dialog.canContinue() ? 1 : 0)) {
            Dialog.continueSpace();
            return intConstants[0] != 0;
        }

        if (isNonZero(Dialog.isViewingOptions() ? 1 : 0)) {
    final String[] options = new String[intConstants[0]];
    options[intConstants[1]] = stringTable[intConstants[0]];
            Dialog.chooseOption(options);
            "".length();
            return intConstants[0] != 0;
        }

        toaPortal.interact(stringTable[intConstants[3]]);
        return intConstants[0] != 0;
    }

    // Base64-decodes the text and XORs it with the repeating key
    private static String decodeXor(String encodedText, String key) {
        encodedText = new String(Base64.getDecoder().decode(encodedText.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

        final StringBuilder sb = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int i = intConstants[1];
        final char[] chars = encodedText.toCharArray();
        final int length = chars.length;
        for (int n = intConstants[1]; isLessThan(n, length); ++n) {
            final char c = chars[n];
            sb.append((char)(c ^ keyChars[i % keyChars.length]));
            "".length();
            ++i;
            "".length();
            if ((7 ^ 65 ^ 243 ^ 179) == "   ".length()) {
                return null;
            }
        }
        return String.valueOf(sb);
    }

    private static void initStrings() {
        stringTable = new String[intConstants[4]];
        stringTable[intConstants[1]] = decryptDes("", "");
        stringTable[intConstants[0]] = decodeXor("", "");
        stringTable[intConstants[3]] = decryptDes("", "");
    }
}
