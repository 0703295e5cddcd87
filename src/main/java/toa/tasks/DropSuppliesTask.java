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
import net.runelite.api.Skill;
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.game.Skills;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.widgets.Prayers;

@TaskDesc(name = "Dropping unnecessary supplies", priority = 10)
public class DropSuppliesTask extends BaseTask {

    private final ItemTracker itemTracker;
    private static String[] strings;
    private static int[] ints;

    static {
        initIntConstants();
        initStrings();
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    // Decrypts a Base64 string with a DES key cut from the digest of the given key
    private static String decryptDesHashKey(String encoded,
            String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(
                    "").digest(key.getBytes(StandardCharsets.UTF_8)), ints[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(ints[1], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(
                    StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static boolean isLess(int value,
            int bound) {
        return value < bound;
    }

    @Inject
    protected DropSuppliesTask(Client client, ItemTracker itemTracker) {
        super(client);
        this.itemTracker = itemTracker;
    }

    // Decrypts a Base64 string with the full digest of the given key as cipher key
    private static String decryptHashKey(String encoded,
            String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)),
                    "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(ints[1], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(
                    StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    public boolean run() {
        if (isNonZero(isInSafeRegion() ? 1 : 0) && !isNonPositive(getBossId())) {
            if (isGreater(Inventory.getFreeSlots(), ints[1])) {
                return ints[0] != 0;
            }
            if (isNonZero(Inventory.contains(item -> item.getName().toLowerCase().contains(strings[ints[7]]))
                    ? 1
                    : 0)) {
                Inventory.getFirst(item -> item.getName().toLowerCase().contains(strings[ints[6]])).interact(strings[ints[0]]);
                return ints[2] != 0;
            }
            BoostPotion[] boostPotionArray = BoostPotion.values();
            int length = boostPotionArray.length;
            int i = ints[0];
            while (isLess(i, length)) {
                BoostPotion boostPotion = boostPotionArray[i];
                Item potionItem = Inventory.getFirst(item -> item.getName().toLowerCase().contains(boostPotion.getName().toLowerCase()));
                if (isNotNull(potionItem)) {
                    potionItem.interact(strings[ints[2]]);
                    return ints[2] != 0;
                }
                ++i;
                "".length();
                if ((0x43 ^ 0x51 ^ (0x70 ^ 0x66)) > 0) continue;
                return ((2 ^ 0x79 ^ (0x66 ^ 0x7c)) & (0x13 ^ 2 ^ (0x40 ^ 0x30) ^ -" ".length())
                        & 1) != 0;
            }
            Item tears = Inventory.getFirst(item -> ItemGroup.TEARS_OF_ELIDINIS.contains(item.getId()));
            if (isPositive(itemTracker.getItemCounts().getOrDefault(ItemGroup.AMBROSIA, ints[0]))
                    && isNotNull(tears)
                    && isNonZero(isNpcIdle() ? 1 : 0)
                    && isZero(Inventory.contains(item -> ItemGroup.AMBROSIA.contains(item.getId())) ? 1 : 0)) {
                String action;
                if (isLess(Prayers.getPoints(), Skills.getLevel(Skill.PRAYER))) {
                    action = strings[ints[1]];
                    "".length();
                    if (((0x51 ^ 0xd ^ (0xfb ^ 0xab)) & (152 + 112 - 245 + 144 ^ 92 + 39 - 91 + 135 ^ -" ".length()))
                            > "   ".length()) {
                        return ((125 + 56 - 174 + 135 ^ 81 + 69 - 2 + 48)
                                & (0x5e ^ 0x2b ^ (0x9d ^ 0xa2) ^ -" ".length()) & 1) != 0;
                    }
                } else {
                    action = strings[ints[3]];
                }
                tears.interact(action);
                sleep(ints[4]);
                return ints[2] != 0;
            }
            Item nectar = Inventory.getFirst(item -> ItemGroup.NECTAR.contains(item.getId()));
            if (isPositive(itemTracker.getItemCounts().getOrDefault(ItemGroup.AMBROSIA, ints[0]))
                    && isNonZero(isNpcIdle() ? 1 : 0)
                    && isZero(Inventory.contains(item -> ItemGroup.AMBROSIA.contains(item.getId())) ? 1 : 0)) {
                if (isNull(nectar)) {
                    return ints[0] != 0;
                }
                String action;
                if (isPositive(Combat.getMissingHealth())) {
                    action = strings[ints[4]];
                    "".length();
                    if (-"   ".length() > 0) {
                        return ((0xaf ^ 0xbd) & ~(0x58 ^ 0x4a) & 1) != 0;
                    }
                } else {
                    action = strings[ints[5]];
                }
                nectar.interact(action);
                sleep(ints[4]);
                return ints[2] != 0;
            }
            return ints[0] != 0;
        }
        return ints[0] != 0;
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    private static boolean isNotNull(Object object) {
        return object != null;
    }

    private static boolean isNonPositive(int n) {
        return n <= 0;
    }

    private static boolean isPositive(int n) {
        return n > 0;
    }

    private static void initStrings() {
        strings = new String[ints[8]];
        strings[ints[0]] = xorDecode("", "");
        strings[ints[2]] = xorDecode("", "");
        strings[ints[1]] = xorDecode("", "");
        strings[ints[3]] = decryptHashKey("", "");
        strings[ints[4]] = decryptHashKey("", "");
        strings[ints[5]] = xorDecode("", "");
        strings[ints[6]] = decryptDesHashKey("", "");
        strings[ints[7]] = decryptDesHashKey("", "");
    }

    private static boolean isNull(Object object) {
        return object == null;
    }

    private static boolean isGreater(int value,
            int bound) {
        return value > bound;
    }

    private static void initIntConstants() {
        ints = new int[9];
        ints[0] = (0x1e ^ 0x6a ^ (0x53 ^ 0x3e)) & (105 + 148 - 78 + 12 ^ 9 + 24 - -79 + 50 ^ -" ".length());
        ints[1] = "  ".length();
        ints[2] = " ".length();
        ints[3] = "   ".length();
        ints[4] = 0xb ^ 0xf;
        ints[5] = 57 + 40 - -23 + 17 ^ 49 + 14 - 22 + 99;
        ints[6] = 0xa1 ^ 0x8f ^ (0x70 ^ 0x58);
        ints[7] = 161 + 3 - 127 + 140 ^ 18 + 12 - 3 + 155;
        ints[8] = 0xf8 ^ 0x83 ^ (0x16 ^ 0x65);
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
            if (-" ".length() <= (0xf1 ^ 0xc4 ^ (0x9b ^ 0xaa))) continue;
            return null;
        }
        return String.valueOf(stringBuilder);
    }
}
