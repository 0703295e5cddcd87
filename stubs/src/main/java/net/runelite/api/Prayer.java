// Stand-in for the client: the prayers the plugin uses, each with its button of the prayer book.
package net.runelite.api;

import net.runelite.api.widgets.WidgetInfo;

public enum Prayer
{
    PROTECT_ITEM(WidgetInfo.PRAYER_PROTECT_ITEM),
    RAPID_HEAL(WidgetInfo.PRAYER_RAPID_HEAL),
    ULTIMATE_STRENGTH(WidgetInfo.PRAYER_ULTIMATE_STRENGTH),
    EAGLE_EYE(WidgetInfo.PRAYER_EAGLE_EYE),
    PROTECT_FROM_MAGIC(WidgetInfo.PRAYER_PROTECT_FROM_MAGIC),
    PROTECT_FROM_MISSILES(WidgetInfo.PRAYER_PROTECT_FROM_MISSILES),
    PROTECT_FROM_MELEE(WidgetInfo.PRAYER_PROTECT_FROM_MELEE),
    CHIVALRY(WidgetInfo.PRAYER_CHIVALRY),
    PIETY(WidgetInfo.PRAYER_PIETY),
    RIGOUR(WidgetInfo.PRAYER_RIGOUR),
    AUGURY(WidgetInfo.PRAYER_AUGURY);

    private final WidgetInfo widgetInfo;

    Prayer(WidgetInfo widgetInfo)
    {
        this.widgetInfo = widgetInfo;
    }

    public WidgetInfo getWidgetInfo()
    {
        return widgetInfo;
    }
}
