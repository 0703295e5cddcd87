package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Actor;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Prayer;
import net.runelite.api.events.AnimationChanged;
import net.runelite.api.events.NpcChanged;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Projectiles;
import net.unethicalite.client.Static;

@TaskDesc(name = "Handling Akkha Prayers", priority = 2147483647, register = true)
public class AkkhaPrayerTask extends ToaPrayerTask {

    private Prayer currentPrayer = Prayer.PROTECT_FROM_MELEE;
    private int switchTick;
    private Prayer pendingPrayer = Prayer.PROTECT_FROM_MAGIC;
    private static int[] intConstants;
    private static String[] decodedStrings;

    static {
        initIntConstants();
        initStrings();
    }

    private static String decryptBlowfish(String encoded, String key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(intConstants[8], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void initStrings() {
        decodedStrings = new String[intConstants[0]];
        decodedStrings[intConstants[1]] = decryptBlowfish("", "");
    }

    private static boolean isAtLeast(int left, int right) {
        return left >= right;
    }

    private static void initIntConstants() {
        intConstants = new int[14];
        intConstants[0] = " ".length();
        intConstants[1] = (0xf5 ^ 0xbd) & ~(0x57 ^ 0x1f);
        intConstants[2] = -(~0x4ca & 0x67fb) & (~0x1402 & 0x7fff);
        intConstants[3] = -(~0x3e24 & 0x3fe5) & (~0x4020 & 0x6ff3);
        intConstants[4] = -(~0x8f0 & 0x4afb) & (~0x481 & 0x7fdf);
        intConstants[5] = 57 + 22 - -22 + 49 ^ 61 + 58 - 87 + 114;
        intConstants[6] = -(~0x5a38 & 0x5bf9) & (~0x11 & 0x2fdf);
        intConstants[7] = -(~0x690c & 0x79fd) & (~0x4000 & 0x7eff);
        intConstants[8] = "  ".length();
        intConstants[9] = -(~0x2900 & 0x79e7) & (~0x109 & 0x7fff);
        intConstants[10] = "   ".length();
        intConstants[11] = -(~0x1632 & 0x5f73) & (~0x1080 & 0x7fea);
        intConstants[12] = ~0x5080 & 0x76ac;
        intConstants[13] = ~0x51 & 0x267f;
    }

    @Override
    public PrayerMode getPrayerMode() {
        return PrayerMode.FLICK;
    }

    @Subscribe
    public void onAnimationChanged(AnimationChanged event) {
        Actor actor = event.getActor();
        if (isNonZero(actor instanceof Player ? 1 : 0)) {
            return;
        }
        if (isNotEqual(actor.getId(), intConstants[6]) && isNotEqual(actor.getId(), intConstants[7]) && isNotEqual(actor.getId(), intConstants[9])) {
            return;
        }

        if (isEqual(actor.getAnimation(), intConstants[11])) {
            this.currentPrayer = Prayer.PROTECT_FROM_MELEE;
        }

        if (isEqual(actor.getAnimation(), intConstants[12])) {
            this.currentPrayer = Prayer.PROTECT_FROM_MISSILES;
        }

        if (isEqual(actor.getAnimation(), intConstants[13])) {
            this.currentPrayer = Prayer.PROTECT_FROM_MAGIC;
        }

        this.switchTick = Static.getClient().getTickCount() + intConstants[5];
    }

    private static boolean isSameObject(Object a, Object b) {
        return a == b;
    }

    @Subscribe
    public void onNpcChanged(NpcChanged event) {
        NPC npc = event.getNpc();
        if (isEqual(npc.getId(), intConstants[6])) {
            this.pendingPrayer = Prayer.PROTECT_FROM_MELEE;
            return;
        }
        if (isEqual(npc.getId(), intConstants[7])) {
            this.pendingPrayer = Prayer.PROTECT_FROM_MISSILES;
            return;
        }
        if (isEqual(npc.getId(), intConstants[9])) {
            this.pendingPrayer = Prayer.PROTECT_FROM_MAGIC;
        }
    }

    @Override
    public boolean isEnabled() {
        return intConstants[0] != 0;
    }

    @Override
    public boolean shouldPray() {
        int[] npcIds = new int[intConstants[5]];
        npcIds[intConstants[1]] = intConstants[6];
        npcIds[intConstants[0]] = intConstants[7];
        npcIds[intConstants[8]] = intConstants[9];
        npcIds[intConstants[10]] = intConstants[3];
        return this.plugin.isNearestNpcOneOf(npcIds);
    }

    @Override
    public int getMapRegion() {
        return intConstants[4];
    }

    private static boolean isNull(Object value) {
        return value == null;
    }

    private static boolean isNotEqual(int left, int right) {
        return left != right;
    }

    @Inject
    public AkkhaPrayerTask(final SquireAutoTOA plugin, final TOAConfig config) {
        super(plugin, config);
    }

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    private static boolean isZero(int value) {
        return value == 0;
    }

    private static boolean isEqual(int left, int right) {
        return left == right;
    }

    @Override
    public List<Prayer> getPrayers() {
        NPC akkha = NPCs.getNearest(decodedStrings[intConstants[1]]);
        if (isNull(akkha)) {
            return List.of(getAttackPrayer());
        }
        if (isAtLeast(Static.getClient().getTickCount(), this.switchTick)) {
            this.currentPrayer = this.pendingPrayer;
        }
        int magicActive = isZero(Projectiles.getAll(intConstants[2]).isEmpty() ? 1 : 0) ? intConstants[0] : intConstants[1];
        if (isZero(magicActive) && isSameObject(this.pendingPrayer, Prayer.PROTECT_FROM_MELEE) && isZero(akkha.isAnimating() ? 1 : 0)) {
            this.currentPrayer = this.pendingPrayer;
        }
        if (isEqual(akkha.getId(), intConstants[3])) {
            this.currentPrayer = Prayer.PROTECT_FROM_MAGIC;
        }
        return List.of(getAttackPrayer(), this.currentPrayer);
    }
}
