package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Eating Food", priority = 250)
public class EatFoodTask extends BaseTask {

    private final ItemTracker itemTracker;
    private static String[] strings;
    private static int[] ints;
    private final SquireAutoTOA autoToa;

    static {
        initIntConstants();
        initStrings();
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    private static boolean isLess(int value,
            int bound) {
        return value < bound;
    }

    public boolean run() {
        if (isNonZero(autoToa.isReady() ? 1 : 0)) {
            return ints[0] != 0;
        }
        if (isZero(client.isInInstancedRegion() ? 1 : 0)) {
            return ints[0] != 0;
        }
        if (isNonZero(itemTracker.isWidgetCooldownOver() ? 1 : 0) && !isZero(itemTracker.isHealthLow() ? 1 : 0)) {
            Item food = Inventory.getFirst(item -> {
                String action = strings[ints[1]];
                return item.hasAction(itemAction -> action.equals(itemAction));
            });
            if (isNotNull(food)) {
                itemTracker.recordWidgetTick();
                food.interact(strings[ints[0]]);
                return ints[1] != 0;
            }
            return ints[0] != 0;
        }
        return ints[0] != 0;
    }

    // Decrypts a Base64 string with the full digest of the given key as cipher key
    private static String decryptHashKey(String encoded,
            String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(
                    key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(ints[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(
                    StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static boolean isNotNull(Object object) {
        return object != null;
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
            if (" ".length() <= "  ".length()) continue;
            return null;
        }
        return String.valueOf(stringBuilder);
    }

    private static void initStrings() {
        strings = new String[ints[2]];
        strings[ints[0]] = xorDecode("", "");
        strings[ints[1]] = decryptHashKey("", "");
    }

    @Inject
    protected EatFoodTask(Client client, ItemTracker itemTracker, SquireAutoTOA squireAutoTOA) {
        super(client);
        this.itemTracker = itemTracker;
        this.autoToa = squireAutoTOA;
    }

    private static void initIntConstants() {
        ints = new int[3];
        ints[0] = (0xe ^ 0x1c) & ~(0xb5 ^ 0xa7);
        ints[1] = " ".length();
        ints[2] = "  ".length();
    }
}
