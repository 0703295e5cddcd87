package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.List;

import net.runelite.api.Actor;
import net.runelite.api.Player;
import net.runelite.api.Prayer;
import net.runelite.api.events.AnimationChanged;
import net.runelite.api.events.NpcSpawned;
import net.runelite.client.eventbus.Subscribe;

@TaskDesc(name = "Handling Elidinis P3 Prayers", priority = Integer.MAX_VALUE, register = true)
public class ElidinisP3PrayerTask extends ToaPrayerTask
{
    private Prayer activePrayer = null;

    static {
        initIntPool();
    }

    @Inject
    public ElidinisP3PrayerTask(SquireAutoTOA plugin, TOAConfig config)
    {
        super(plugin, config);
    }

    @Subscribe
    public void onAnimationChanged(AnimationChanged event) {
        final Actor actor = event.getActor();
        if (isNonZero(actor instanceof Player ? 1 : 0)) {
            return;
        }
        if (isEqual(actor.getAnimation(), intPool[6])) {
            Prayer activePrayer;
            if (isSame(this.activePrayer, Prayer.PROTECT_FROM_MISSILES)) {
                activePrayer = Prayer.PROTECT_FROM_MAGIC;
                "".length();
                if (((0x2A ^ 0x23) & ~(0xA7 ^ 0xAE)) != 0x0) {
                    return;
                }
            }
            else {
                activePrayer = Prayer.PROTECT_FROM_MISSILES;
            }
            this.activePrayer = activePrayer;
            "".length();
            if ("   ".length() <= 0) {
                return;
            }
        }
        else if (isEqual(actor.getAnimation(), intPool[7])) {
            this.activePrayer = Prayer.PROTECT_FROM_MISSILES;
            "".length();
            if (null != null) {
                return;
            }
        }
        else if (isEqual(actor.getAnimation(), intPool[8])) {
            this.activePrayer = Prayer.PROTECT_FROM_MAGIC;
        }
    }

    @Override
    public PrayerMode getPrayerMode()
    {
        return PrayerMode.FLICK;
    }

    @Override
    public int getMapRegion()
    {
        return intPool[0];
    }

    private static boolean isSame(final Object o, final Object other) {
        return o == other;
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }

    private static boolean isEqual(final int n, final int other) {
        return n == other;
    }

    @Override
    public List<Prayer> getPrayers()
    {
        if (isNull(this.activePrayer)) {
            return List.of(this.getAttackPrayer());
        }
        return List.of(this.getAttackPrayer(), this.activePrayer);
    }

    @Subscribe
    public void onNpcSpawned(NpcSpawned event) {
        if (isEqual(event.getNpc().getId(), intPool[9])) {
            this.activePrayer = Prayer.PROTECT_FROM_MISSILES;
        }
    }

    @Override
    public boolean shouldPray() {
        final int[] npcIds = new int[intPool[1]];
        npcIds[intPool[2]] = intPool[3];
        npcIds[intPool[4]] = intPool[5];
        return this.plugin.isNearestNpcOneOf(npcIds);
    }

    private static void initIntPool() {
        intPool = new int[10];
        intPool[0] = (0x3F5C & ~0x20C);
        intPool[1] = "  ".length();
        intPool[2] = ((0xB3 ^ 0xA5 ^ (0xB ^ 0x7)) & (151 + 135 - 220 + 110 ^ 35 + 68 - -1 + 66 ^ -" ".length()));
        intPool[3] = -(~0x2918 & 0x691d) & (~0x20a & 0x6fff);
        intPool[4] = " ".length();
        intPool[5] = -(~0x4582 & 0x578b) & (~0 & 0x3ffb);
        intPool[6] = -(~0x4080 & 0x51c9) & (~0x4802 & 0x7f7b);
        intPool[7] = -(~0x2618 & 0x77dc) & (~0 & 0x77ef);
        intPool[8] = (0x7F6E & ~0x5940);
        intPool[9] = -(129 + 151 - 240 + 197) & (~0x4002 & 0x6eef);
    }

    private static boolean isNonZero(final int n) {
        return n != 0;
    }

    @Override
    public boolean isEnabled()
    {
        return this.shouldPray();
    }

    private static int[] intPool;
}
