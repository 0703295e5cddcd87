// Stand-in for the client: the prayer book.
package net.unethicalite.api.widgets;

import gg.normetro.client.GameWorld;
import java.util.List;
import net.runelite.api.Prayer;
import net.runelite.api.Skill;

public class Prayers
{
    public static int getPoints()
    {
        return GameWorld.get().boostedLevel(Skill.PRAYER);
    }

    public static boolean isEnabled(Prayer prayer)
    {
        return GameWorld.get().activePrayers.contains(prayer);
    }

    public static boolean anyActive()
    {
        return !GameWorld.get().activePrayers.isEmpty();
    }

    public static void toggle(Prayer prayer)
    {
        // Only records the action, so activePrayers is left unchanged, whereas the client's click
        // would switch the prayer.
        GameWorld.get().act("toggle prayer " + prayer);
    }

    /** Turns the given prayers on for one tick: off and on again within the tick. */
    public static void flick(List<Prayer> prayers)
    {
        GameWorld.get().act("flick prayers " + prayers);
    }

    public static void disableAll()
    {
        GameWorld.get().act("disable all prayers");
    }
}
