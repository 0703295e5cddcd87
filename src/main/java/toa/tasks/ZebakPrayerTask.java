package toa.tasks;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.List;

import javax.inject.Inject;

import net.runelite.api.NPC;
import net.runelite.api.Prayer;
import net.runelite.api.events.GraphicsObjectCreated;
import net.runelite.api.events.ProjectileSpawned;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.client.Static;

@TaskDesc(name = "Handling zebak prayers", priority = Integer.MAX_VALUE, register = true)
public class ZebakPrayerTask extends ToaPrayerTask {
    private static final int graphicsId;
    private static int[] intConstants;
    private Prayer protectionPrayer = Prayer.PROTECT_FROM_MISSILES;
    private int nextSwitchTick;

    static {
        ZebakPrayerTask.initConstants();
        graphicsId = intConstants[5];
    }

    @Inject
    public ZebakPrayerTask(SquireAutoTOA plugin, TOAConfig config) {
        super(plugin, config);
    }

    @Override
    public int getMapRegion() {
        return intConstants[2];
    }

    @Override
    public PrayerMode getPrayerMode() {
        return PrayerMode.FLICK;
    }

    @Override
    public List<Prayer> getPrayers() {
        NPC zebak = plugin.findNearestNpc();
        if (isNull(zebak)) {
            return List.of(getAttackPrayer(), protectionPrayer);
        }

        // Health in percent
        int hp = intConstants[0] * zebak.getHealthRatio() / zebak.getHealthScale();
        if (isEqual(Static.getClient().getTickCount(), nextSwitchTick) && isGreater(hp, intConstants[1])) {
            return List.of(getAttackPrayer(), Prayer.PROTECT_FROM_MAGIC);
        }

        return List.of(getAttackPrayer(), protectionPrayer);
    }

    @Override
    public boolean isEnabled() {
        return intConstants[3] != 0;
    }

    @Override
    public boolean shouldPray() {
        return plugin.testNearestNpc(npc -> {
            return ((isNotEqual(npc.getId(), intConstants[7]) && !isEqual(npc.getId(), intConstants[8]) ? intConstants[9] : intConstants[3]) & 1) != 0;
        });
    }

    @Subscribe
    public void onProjectileSpawned(ProjectileSpawned event) {
        if (isEqual(event.getProjectile().getId(), intConstants[4])) {
            protectionPrayer = Prayer.PROTECT_FROM_MAGIC;
        } else if (isNonZero(NpcState.projectileIds.contains(event.getProjectile().getId()) ? 1 : 0)) {
            protectionPrayer = Prayer.PROTECT_FROM_MISSILES;
        }
    }

    @Subscribe
    public void onGraphicsObjectCreated(GraphicsObjectCreated event) {
        if (isEqual(event.getGraphicsObject().getId(), intConstants[5])) {
            nextSwitchTick = Static.getClient().getTickCount() + intConstants[6];
        }
    }

    private static void initConstants() {
        intConstants = new int[10];
        intConstants[0] = 108 + 179 - 274 + 235 ^ 45 + 59 - -52 + 0;
        intConstants[1] = 0x1B ^ 0xA ^ (0x75 ^ 0x7D);
        intConstants[2] = -(93 + 114 - 114 + 44) & (~0x4020 & 0x7DFC);
        intConstants[3] = " ".length();
        intConstants[4] = ~0x4150 & 0x49D5;
        intConstants[5] = -(~0x304 & 0x6B87) & (~0x204 & 0x6BFF);
        intConstants[6] = "  ".length();
        intConstants[7] = -(~0x9C0 & 0x19E5) & (~0x4201 & 0x7FF7);
        intConstants[8] = -(0xB3 ^ 0xBF) & (~0x1200 & 0x3FDF);
        intConstants[9] = (0xA2 ^ 0xC3) & ~(0x4E ^ 0x2F);
    }

    private static boolean isNull(Object object) {
        return object == null;
    }

    private static boolean isGreater(int a, int b) {
        return a > b;
    }

    private static boolean isNotEqual(int a, int b) {
        return a != b;
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    private static boolean isEqual(int a, int b) {
        return a == b;
    }
}
