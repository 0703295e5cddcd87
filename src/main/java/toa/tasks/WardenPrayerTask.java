package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Actor;
import net.runelite.api.ChatMessageType;
import net.runelite.api.Player;
import net.runelite.api.Prayer;
import net.runelite.api.events.AnimationChanged;
import net.runelite.api.events.ChatMessage;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.NPCs;

@TaskDesc(name = "Handling Warden Prayers", priority = Integer.MAX_VALUE, register = true)
public class WardenPrayerTask extends ToaPrayerTask
{
    private Prayer activePrayer;

    @Inject
    public WardenPrayerTask(SquireAutoTOA plugin, TOAConfig config)
    {
        super(plugin, config);
    }

    @Subscribe
    public void onChatMessage(ChatMessage event) {
        if (isNotSame(event.getType(), ChatMessageType.GAMEMESSAGE)) {
            return;
        }
        final String message = event.getMessage();
        if (isNonZero(message.contains(strPool[intPool[2]]) ? 1 : 0)) {
            this.activePrayer = Prayer.PROTECT_FROM_MELEE;
            "".length();
            if (((0x80 ^ 0xC1) & ~(0x5B ^ 0x1A)) < -" ".length()) {
                return;
            }
        }
        else if (isNonZero(message.contains(strPool[intPool[4]]) ? 1 : 0)) {
            this.activePrayer = Prayer.PROTECT_FROM_MAGIC;
            "".length();
            if ((176 + 56 - 50 + 11 ^ 67 + 5 - 39 + 164) == "  ".length()) {
                return;
            }
        }
        else if (isNonZero(message.contains(strPool[intPool[1]]) ? 1 : 0)) {
            this.activePrayer = Prayer.PROTECT_FROM_MISSILES;
        }
    }

    private static void initStrPool() {
        strPool = new String[intPool[10]];
        strPool[intPool[2]] = decryptDes("", "");
        strPool[intPool[4]] = decryptCipher("", "");
        strPool[intPool[1]] = xorDecode("", "");
    }

    @Subscribe
    public void onAnimationChanged(AnimationChanged event) {
        final Actor actor = event.getActor();
        if (isNonZero(actor instanceof Player ? 1 : 0)) {
            return;
        }
        if (isEqual(actor.getAnimation(), intPool[16])) {
            this.activePrayer = Prayer.PROTECT_FROM_MISSILES;
            "".length();
            if ("  ".length() != "  ".length()) {
                return;
            }
        }
        else if (isEqual(actor.getAnimation(), intPool[17])) {
            this.activePrayer = Prayer.PROTECT_FROM_MAGIC;
        }
    }

    @Override
    public PrayerMode getPrayerMode()
    {
        return PrayerMode.FLICK;
    }

    private static boolean isNonZero(final int n) {
        return n != 0;
    }

    private static boolean isNotNull(final Object o) {
        return o != null;
    }

    private static boolean isNotSame(final Object o, final Object other) {
        return o != other;
    }

    @Override
    public boolean shouldPray() {
        if (isNotNull(NPCs.getNearest(new int[] { intPool[3], intPool[5] }))) {
            return intPool[4] != 0;
        }
        final int[] npcIds = new int[intPool[6]];
        npcIds[intPool[2]] = intPool[7];
        npcIds[intPool[4]] = intPool[8];
        npcIds[intPool[1]] = intPool[9];
        npcIds[intPool[10]] = intPool[11];
        npcIds[intPool[12]] = intPool[13];
        npcIds[intPool[14]] = intPool[15];
        return this.plugin.isNearestNpcOneOf(npcIds);
    }

    private static boolean isLessThan(final int n, final int limit) {
        return n < limit;
    }

    private static void initIntPool() {
        intPool = new int[19];
        intPool[0] = (0x7F52 & ~0x4402);
        intPool[1] = "  ".length();
        intPool[2] = ((0xA ^ 0x5A) & ~(0xEC ^ 0xBC));
        intPool[3] = -(~0x281d & 0x7a1f) & (~0 & 0x7ffb);
        intPool[4] = " ".length();
        intPool[5] = (0x3FFF & ~0x1204);
        intPool[6] = (0xB2 ^ 0xB4);
        intPool[7] = -(~0x29ea & 0x6bff) & (~0 & 0x6ffd);
        intPool[8] = (0x3DEE & ~0x1004);
        intPool[9] = -(~0xcc0 & 0x4ec1) & (~0x1010 & 0x7ffb);
        intPool[10] = "   ".length();
        intPool[11] = -(~0x2284 & 0x6287) & (~0x210 & 0x6ffe);
        intPool[12] = (0x42 ^ 0x66 ^ (0xAB ^ 0x8B));
        intPool[13] = ~0x4210 & 0x6ffd;
        intPool[14] = (0xB2 ^ 0xB7);
        intPool[15] = (0x7FEF & ~0x5201);
        intPool[16] = -(~0x2305 & 0x7b47) & (~0 & 0x7dfd);
        intPool[17] = (0x25FD & ~0x40);
        intPool[18] = (0x92 ^ 0x9A);
    }

    @Override
    public int getMapRegion()
    {
        return intPool[0];
    }

    @Override
    public boolean isEnabled()
    {
        return this.shouldPray();
    }

    // Base64-decodes the text and XORs it with the repeating key
    private static String xorDecode(String text, final String key) {
        text = new String(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int keyIndex = intPool[2];
        final char[] textChars = text.toCharArray();
        final int length = textChars.length;
        int index = intPool[2];
        while (isLessThan(index, length)) {
            final char c = textChars[index];
            sb.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
            "".length();
            ++keyIndex;
            ++index;
            "".length();
            if (null != null) {
                return null;
            }
        }
        return String.valueOf(sb);
    }

    private static String decryptDes(String text, final String key) {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intPool[18]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intPool[1], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptCipher(String text, final String key) {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(intPool[1], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }

    @Override
    public List<Prayer> getPrayers()
    {
        if (isNull(this.activePrayer)) {
            return List.of(this.getAttackPrayer());
        }
        return List.of(this.getAttackPrayer(), this.activePrayer);
    }

    private static int[] intPool;

    static {
        initIntPool();
        initStrPool();
    }

    private static boolean isEqual(final int n, final int other) {
        return n == other;
    }

    private static String[] strPool;
}
