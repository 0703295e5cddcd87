// Stand-in for the client: sends a click on a widget's first option.
package net.unethicalite.api.packets;

import gg.normetro.client.GameWorld;
import net.runelite.api.widgets.Widget;

public class WidgetPackets
{
    public static void widgetFirstOption(Widget widget)
    {
        GameWorld.get().act(widget + ": first option");
    }
}
