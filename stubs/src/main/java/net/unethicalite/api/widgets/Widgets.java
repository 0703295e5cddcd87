// Stand-in for the client: looks up interface components.
package net.unethicalite.api.widgets;

import gg.normetro.client.GameWorld;
import net.runelite.api.widgets.Widget;
import net.runelite.api.widgets.WidgetInfo;

public class Widgets
{
    public static Widget get(int groupId, int childId)
    {
        return GameWorld.get().widget(groupId, childId);
    }

    public static Widget get(WidgetInfo info)
    {
        return get(info.getGroupId(), info.getChildId());
    }

    public static boolean isVisible(Widget widget)
    {
        return widget != null && !widget.hidden;
    }
}
