package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Using sun keris special", priority = 1500)
public class SunKerisSpecialTask extends BaseTask {

    private final SquireAutoTOA squireToa;

    @Inject
    protected TOAConfig config;

    private final ItemTracker itemTracker;
    private static String[] decodedStrings;
    private static int[] intConstants;

    static {
        initIntConstants();
        initStrings();
    }

    private static boolean isAtLeast(int left, int right) {
        return left >= right;
    }

    private static void initStrings() {
        decodedStrings = new String[intConstants[7]];
        decodedStrings[intConstants[0]] = xorDecode("", "");
    }

    private static boolean isNotNull(Object value) {
        return value != null;
    }

    private static boolean isLessThan(int left, int right) {
        return left < right;
    }

    @Inject
    protected SunKerisSpecialTask(Client client, SquireAutoTOA squireToa, ItemTracker itemTracker) {
        super(client);
        this.squireToa = squireToa;
        this.itemTracker = itemTracker;
    }

    private static boolean isEqual(int left, int right) {
        return left == right;
    }

    private static void initIntConstants() {
        intConstants = new int[8];
        intConstants[0] = (0xb6 ^ 0xaf) & ~(0x29 ^ 0x30);
        intConstants[1] = -(~0x46a & 0x547f) & (~2 & 0x7dff);
        intConstants[2] = 0xeb ^ 0x8f;
        intConstants[3] = 0x50 ^ 0x73;
        intConstants[4] = ~0x4044 & 0x6dee;
        intConstants[5] = 0x29 ^ 7;
        intConstants[6] = 0xc ^ 0x1f ^ (0x82 ^ 0x8a);
        intConstants[7] = " ".length();
    }

    private static boolean isGreaterThan(int left, int right) {
        return left > right;
    }

    private static boolean isNotEqual(int left, int right) {
        return left != right;
    }

    private static boolean isZero(int value) {
        return value == 0;
    }

    // Base64-decodes the input, then XORs each char with the repeating key
    private static String xorDecode(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decoded = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyLen = intConstants[0];
        char[] encodedChars = encoded.toCharArray();
        int numChars = encodedChars.length;
        int i = intConstants[0];
        while (isLessThan(i, numChars)) {
            char encodedChar = encodedChars[i];
            decoded.append((char) (encodedChar ^ keyChars[keyLen % keyChars.length]));
            "".length();
            keyLen++;
            i++;
            "".length();
            if (((0xb5 ^ 0xbb ^ (0xc7 ^ 0x93)) & (76 + 108 - -21 + 42 ^ 22 + 54 - 24 + 121 ^ -" ".length())) < 0) {
                return null;
            }
        }
        return String.valueOf(decoded);
    }

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    public boolean run() {
        NPC nearestNpc = this.squireToa.findNearestNpc();
        if (isNotNull(nearestNpc) && isNonZero(nearestNpc.getName().contains(decodedStrings[intConstants[0]]) ? 1 : 0) && isNonZero(config.dehydration() ? 1 : 0)) {
            return intConstants[0] != 0;
        }
        if (isNonZero(isInSafeRegion() ? 1 : 0) && isZero(isNpcIdle() ? 1 : 0)) {
            if (isAtLeast(getBossId(), intConstants[1]) && isLessThan(Combat.getSpecEnergy(), intConstants[2]) && isGreaterThan(Combat.getCurrentHealth(), intConstants[3])) {
                return intConstants[0] != 0;
            }
            if (isEqual(getBossId(), intConstants[4])) {
                return intConstants[0] != 0;
            }
            if (isNotEqual(getBossId(), intConstants[4]) && isNonZero(Inventory.contains(item -> ItemGroup.AMBROSIA.contains(item.getId())) ? 1 : 0)) {
                return intConstants[0] != 0;
            }
            this.squireToa.setHealthThreshold(intConstants[5]);
        }
        if (isNonZero(isNpcIdle() ? 1 : 0)) {
            this.squireToa.setHealthThreshold(intConstants[6]);
        }
        if (isGreaterThan(Combat.getCurrentHealth(), this.squireToa.getHealthThreshold())) {
            this.squireToa.resetState();
            return intConstants[0] != 0;
        }
        return maintainBoosts();
    }
}
