package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.unethicalite.api.entities.NPCs;

public abstract class WardenTaskBase extends BaseTask {
    private static final int REGION_ID;
    private static final int STATE_ID;
    // Constant table filled in by initInts()
    private static int[] ints;
    // Decoded string table filled in by initStrings()
    private static String[] strings;

    static {
        initInts();
        initStrings();
        STATE_ID = ints[1];
        REGION_ID = ints[0];
    }

    @Override
    public boolean isRoomActive() {
        final String[] array = new String[ints[2]];
        array[ints[7]] = strings[ints[7]];
        int result;
        if (isNull(NPCs.getNearest(array)) && !isNotNull(this.getNearestWarden())) {
            result = ints[7];
        } else {
            result = ints[2];
            "".length();
            if ("   ".length() < "  ".length()) {
                return ((0x4d ^ 0x47) & ~(0xb0 ^ 0xba) & 1) != 0;
            }
        }
        return (result & 1) != 0;
    }

    // Decodes a Base64 DES-encrypted string, keyed by the first bytes of the key string's digest
    private static String decrypt(final String s, final String s2) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), ints[19]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            instance.init(ints[11], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public boolean noMatchingNpc() {
        int result;
        if (isNull(NPCs.getNearest(npc -> {
            int matches;
            if (isNonZero(npc.getName().contains(strings[ints[2]]) ? 1 : 0)) {
                final String[] actions = new String[ints[2]];
                actions[ints[7]] = strings[ints[11]];
                if (isNonZero(npc.hasAction(actions) ? 1 : 0)) {
                    matches = ints[2];
                    "".length();
                    if ((0x3d ^ 0xc ^ (0x2d ^ 0x18)) < -" ".length()) {
                        return ((78 + 99 - 145 + 100 ^ 14 + 119 - 68 + 111) & (0x28 ^ 5 ^ (0x9a ^ 0x83) ^ -" ".length())
                                & 1) != 0;
                    }
                    return (matches & 1) != 0;
                }
            }
            matches = ints[7];
            return (matches & 1) != 0;
        }))) {
            result = ints[2];
            "".length();
            if (((0x95 ^ 0xb8 ^ (0x85 ^ 0x8d)) & (0xe1 ^ 0x8c ^ (0xf7 ^ 0xbf) ^ -" ".length())) != 0) {
                return ((0x55 ^ 0x40 ^ (0x5c ^ 0x16)) & (0xa2 ^ 0xb2 ^ (0x2b ^ 0x64) ^ -" ".length()) & 1) != 0;
            }
        } else {
            result = ints[7];
        }
        return (result & 1) != 0;
    }

    @Override
    public boolean shouldSkipAttack() {
        if (isNonZero(isInMapRegion(ints[1]) ? 1 : 0)) {
            return ints[2] != 0;
        }
        final int bossId = this.getBossId();
        int result;
        if (notEqual(bossId, ints[3]) && notEqual(bossId, ints[4])
                && notEqual(bossId, ints[5]) && !isEqual(bossId, ints[6])) {
            result = ints[7];
        } else {
            result = ints[2];
            "".length();
            if (null != null) {
                return ((16 + 145 - 53 + 40 ^ 29 + 97 - 33 + 45) & (0x32 ^ 0x70 ^ (0xfb ^ 0xa7) ^ -" ".length()) & 1)
                        != 0;
            }
        }
        return (result & 1) != 0;
    }

    @Inject
    protected WardenTaskBase(final Client client, final TaskContext taskContext, final TOAConfig toaConfig) {
        super(client, taskContext, toaConfig);
    }

    public NPC getNearestWarden() {
        final int[] array = new int[ints[8]];
        array[ints[7]] = ints[9];
        array[ints[2]] = ints[10];
        array[ints[11]] = ints[12];
        array[ints[13]] = ints[14];
        array[ints[15]] = ints[16];
        array[ints[17]] = ints[18];
        return NPCs.getNearest(array);
    }

    // Waits the given milliseconds before the next action
    protected void delay(final int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }

    private static boolean isNonZero(final int n) {
        return n != 0;
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }

    private static boolean notEqual(final int a, final int b) {
        return a != b;
    }

    private static boolean isEqual(final int a, final int b) {
        return a == b;
    }

    @Override
    public int getRegionId() {
        return ints[0];
    }

    private static boolean isNotNull(final Object o) {
        return o != null;
    }

    private static void initInts() {
        ints = new int[20];
        ints[0] = -(117 + 32 - 71 + 94) & (~0x404 & 0x3fff);
        ints[1] = -(~0x60c1 & 0x64eb) & (~0x4084 & 0x7dfd);
        ints[2] = " ".length();
        ints[3] = ~0x520c & 0x7ffd;
        ints[4] = -(~0x7d0 & 0x57de) & (~0 & 0x7dff);
        ints[5] = ~0x4200 & 0x6ff3;
        ints[6] = ~0x1201 & 0x3ff5;
        ints[7] = (0xfc ^ 0x8d ^ (0x34 ^ 0x74)) & (133 + 129 - 209 + 98 ^ 84 + 10 - 38 + 110 ^ -" ".length());
        ints[8] = 0x74 ^ 0x14 ^ (0xe4 ^ 0x82);
        ints[9] = ~0x1202 & 0x3feb;
        ints[10] = -(0x61 ^ 0x77) & (~0x5200 & 0x7fff);
        ints[11] = "  ".length();
        ints[12] = -(~0x1c68 & 0x5c6d) & (~0x10 & 0x6dff);
        ints[13] = "   ".length();
        ints[14] = -(~0x6e2 & 0x16f3) & (~0 & 0x3dfc);
        ints[15] = 0x48 ^ 0x4c;
        ints[16] = ~0x1202 & 0x3fef;
        ints[17] = 0x5f ^ 0x2b ^ (0x62 ^ 0x13);
        ints[18] = -(~0x2560 & 0x7771) & (~0 & 0x7ffe);
        ints[19] = 0x65 ^ 0x6d;
    }

    private static void initStrings() {
        strings = new String[ints[13]];
        strings[ints[7]] = decrypt("", "");
        strings[ints[2]] = decrypt("", "");
        strings[ints[11]] = decrypt("", "");
    }

    @Override
    public boolean isRoomFinished() {
        return ints[7] != 0;
    }
}
