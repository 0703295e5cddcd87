package toa.tasks;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.List;

import javax.inject.Inject;

import net.runelite.api.Prayer;

@TaskDesc(name = "Puzzle Prayer Handler", priority = 100)
public class PuzzlePrayerTask extends ToaPrayerTask
{
    private static int[] ints;

    static
    {
        initInts();
    }

    @Override
    public boolean isEnabled()
    {
        return ints[1] != 0;
    }

    @Inject
    public PuzzlePrayerTask(SquireAutoTOA plugin, TOAConfig config)
    {
        super(plugin, config);
    }

    @Override
    public int getMapRegion()
    {
        return ints[0];
    }

    @Override
    public PrayerMode getPrayerMode()
    {
        return PrayerMode.FLICK;
    }

    @Override
    public boolean shouldPray()
    {
        return ints[1] != 0;
    }

    @Override
    public List<Prayer> getPrayers()
    {
        return List.of(Prayer.PROTECT_FROM_MISSILES);
    }

    private static void initInts()
    {
        (ints = new int[2])[0] = -(~0x2542 & 0x656F) & (~0x880 & 0x7FFE);
        ints[1] = " ".length();
    }
}
