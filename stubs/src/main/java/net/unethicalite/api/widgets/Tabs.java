// Stand-in for the client: opens tabs of the side panel.
package net.unethicalite.api.widgets;

import gg.normetro.client.GameWorld;

public class Tabs
{
    public static boolean isOpen(Tab tab)
    {
        return GameWorld.get().openTab == tab;
    }

    public static void open(Tab tab)
    {
        GameWorld world = GameWorld.get();
        world.openTab = tab;
        world.act("open tab " + tab);
    }
}
