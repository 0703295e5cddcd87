package toa.tasks;

import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;

@TaskDesc(name = "Drinking stamina", priority = 100)
public class DrinkStaminaTask extends BaseTask {

    private static String[] strings;
    private static int[] ints;

    static {
        initIntConstants();
        initStrings();
    }

    @Inject
    protected DrinkStaminaTask(Client client) {
        super(client);
    }

    private static void initStrings() {
        strings = new String[ints[4]];
        strings[ints[0]] = decryptDesHashKey("", "");
        strings[ints[3]] = xorDecode("", "");
    }

    // Decrypts a Base64 string with a DES key cut from the digest of the given key
    private static String decryptDesHashKey(String encoded,
            String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(
                    "").digest(key.getBytes(StandardCharsets.UTF_8)), ints[5]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(ints[4], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(
                    StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static void initIntConstants() {
        ints = new int[6];
        ints[0] = (0xe8 ^ 0xbb) & ~(0xdf ^ 0x8c);
        ints[1] = ~0x4711 & 0x7f19;
        ints[2] = 0x67 ^ 0x6d;
        ints[3] = " ".length();
        ints[4] = "  ".length();
        ints[5] = 0x76 ^ 0x23 ^ (0x1e ^ 0x43);
    }

    private static boolean isLess(int value,
            int bound) {
        return value < bound;
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    private static boolean isNull(Object object) {
        return object == null;
    }

    private static boolean isPositive(int n) {
        return n > 0;
    }

    private static boolean isGreater(int value,
            int bound) {
        return value > bound;
    }

    // Base64-decodes the input and XORs it with the repeating key
    private static String xorDecode(String encoded,
            String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = ints[0];
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int i = ints[0];
        while (isLess(i, length)) {
            char ch = chars[i];
            stringBuilder.append((char) (ch
                                         ^ keyChars[keyIndex
                                                  % keyChars.length]));
            "".length();
            ++keyIndex;
            ++i;
            "".length();
            if (((0xb7 ^ 0xc1 ^ (0xa3 ^ 0x8f)) & (0x62 ^ 0x46 ^ (0xe2 ^ 0x9c) ^ -" ".length())) == 0) continue;
            return null;
        }
        return String.valueOf(stringBuilder);
    }

    public boolean run() {
        if (isNonZero(Movement.isStaminaBoosted() ? 1 : 0)) {
            return ints[0] != 0;
        }
        if (isPositive(Vars.getBit(ints[1]))) {
            return ints[0] != 0;
        }
        Item stamina = Inventory.getFirst(item -> item.getName().startsWith(strings[ints[3]]));
        if (isNull(stamina)) {
            return ints[0] != 0;
        }
        if (isGreater(Movement.getRunEnergy(), ints[2])) {
            return ints[0] != 0;
        }
        stamina.interact(strings[ints[0]]);
        return ints[3] != 0;
    }
}
