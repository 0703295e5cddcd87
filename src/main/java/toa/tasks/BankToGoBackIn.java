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
import net.runelite.client.plugins.squire.BankLoadouts;
import net.runelite.client.plugins.squire.bankloadouts.BankLoadout;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Bank;

@TaskDesc(
        name = "Banking to go back in",
        priority = 10,
        blocking = true
)
public class BankToGoBackIn extends ConfiguredTask {
    private static String[] strings;
    private static int[] ints;

    @Inject
    protected BankToGoBackIn(Client client, TOAConfig config) {
        super(client, config);
    }

    @Override
    public boolean performTask() {
        BankLoadout bankLoadout = config.loadout().selected(BankLoadout.class);
        if (isZero(bankLoadout.needsToBank() ? 1 : 0)) {
            Log.info(strings[ints[0]]);
            return ints[0] != 0;
        }

        if (isNonZero(Bank.isPinWindowOpen() ? 1 : 0)) {
            Log.info(strings[ints[1]]);
            return ints[0] != 0;
        }

        if (isZero(Bank.isOpen() ? 1 : 0)) {
            String[] names = new String[ints[1]];
            names[ints[0]] = strings[ints[2]];
            TileObject bankObject = TileObjects.getNearest(names);
            if (isNull(bankObject)) {
                return ints[0] != 0;
            }
            bankObject.interact(strings[ints[3]]);

            return ints[1] != 0;
        } else {
            if (isZero(BankLoadouts.withdrawWithRetries(bankLoadout, ints[4]).booleanValue() ? 1 : 0)) {
                Log.info(strings[ints[5]]);
                return ints[0] != 0;
            }

            return ints[1] != 0;
        }
    }

    private static boolean isNonZero(int i) {
        return i != 0;
    }

    /**
     * Decrypts a Base64 string with a key taken from the digest of the given secret.
     */
    private static String decryptText(String stringToDecrypt, String secretKey) {
        MessageDigest md;
        byte[] key;
        SecretKeySpec secretKeySpec;
        try {
            md = MessageDigest.getInstance("");
            key = md.digest(secretKey.getBytes(StandardCharsets.UTF_8));
            secretKeySpec = new SecretKeySpec(key, "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(ints[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(stringToDecrypt.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decrypts a Base64 string with DES, keyed by the first bytes of the secret's digest.
     */
    private static String decryptDes(String stringToDecrypt, String secretKey) {
        MessageDigest md;
        byte[] key;
        SecretKeySpec secretKeySpec;
        try {
            md = MessageDigest.getInstance("");
            key = md.digest(secretKey.getBytes(StandardCharsets.UTF_8));
            secretKeySpec = new SecretKeySpec(
                    Arrays.copyOf(key, ints[6]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(ints[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(stringToDecrypt.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decodes a Base64 string and XORs it with the repeated key.
     */
    private static String xorDecode(String stringToDecrypt, String secretKey) {
        stringToDecrypt = new String(Base64.getDecoder().decode(stringToDecrypt.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decodedString = new StringBuilder();

        char[] pwdArray = secretKey.toCharArray();
        int pwdIndex = ints[0];
        char[] charArray = stringToDecrypt.toCharArray();
        int i = ints[0];
        int n = charArray.length;
        while (isLessThan(i, n)) {
            decodedString.append((char) (charArray[i] ^ pwdArray[pwdIndex % pwdArray.length]));
            "".length();
            ++pwdIndex;
            ++i;
            "".length();
            if (null != null) {
                return null;
            }
        }
        return String.valueOf(decodedString);
    }

    private static boolean isLessThan(int a, int b) {
        return a < b;
    }

    private static boolean isNull(Object value) {
        return value == null;
    }

    private static void initInts() {
        ints = new int[7];
        ints[0] = (0xd3 ^ 0x89) & ~(0xfd ^ 0xa7);
        ints[1] = " ".length();
        ints[2] = "  ".length();
        ints[3] = "   ".length();
        ints[4] = 0x78 ^ 0x7d;
        ints[5] = 0x95 ^ 0x91;
        ints[6] = (5 ^ 13);
    }

    private static void initStrings() {
        strings = new String[ints[4]];
        strings[ints[0]] = xorDecode("", "");
        strings[ints[1]] = decryptText("", "");
        strings[ints[2]] = decryptText("", "");
        strings[ints[3]] = decryptDes("", "");
        strings[ints[5]] = decryptText("", "");
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    static {
        initInts();
        initStrings();
    }
}
