package toa.tasks;

import java.util.Comparator;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.runelite.api.Client;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.coords.RegionPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.client.Static;

@Singleton
public class RegionLocator
{
    @Inject
    private Client client;

    public int getRegionId()
    {
        WorldPoint worldPosition = client.getLocalPlayer().getWorldLocation();
        LocalPoint localPosition = client.getLocalPlayer().getLocalLocation();

        return isNonZero(client.isInInstancedRegion() ? 1 : 0) ? WorldPoint.fromLocalInstance(
            client,
            localPosition
        ).getRegionID() : worldPosition.getRegionID();
    }

    private static boolean isNonZero(int condition)
    {
        return condition != 0x0;
    }

    public WorldPoint findNearestWorldPoint(RegionPoint regionPoint) {
        var client = Static.getClient();
        return WorldPoint.toLocalInstance(client, regionPoint.toWorld()).stream()
            .filter(
                wp -> (((intsEqual(wp.getPlane(), client.getPlane())) ? flags[1] : flags[0]) & 1) != 0
            )
            .min(Comparator.comparingInt(wp -> wp.distanceTo(Players.getLocal())))
            .orElse(null);
    }

    public boolean isInMapRegion(int regionId)
    {
        var mapRegions = client.getMapRegions();

        for (var i = flags[0]; isLessThan(i, mapRegions.length); ++i) {
            if (intsEqual(mapRegions[i], regionId)) {
                return flags[1] != 0;
            }
        }

        return flags[0] != 0;
    }

    public boolean isInRegion(int regionId)
    {
        return (((intsEqual(getRegionId(), regionId)) ? flags[1] : flags[0]) & 1) != 0;
    }

    private static boolean isLessThan(int value1, int value2)
    {
        return value1 < value2;
    }

    private static boolean intsEqual(int value1, int value2)
    {
        return value1 == value2;
    }

    private static int[] flags;

    private static void initFlags()
    {
        flags = new int[2];
        flags[0] = (0x18 ^ 0x79) & ~(0x16 ^ 0x77);
        flags[1] = " ".length();
    }


    static
    {
        initFlags();
    }
}
