// Stand-in for the client: named widgets (group and child) the plugin looks up.
package net.runelite.api.widgets;

/**
 * Unlike the client's WidgetInfo, this stub has no packed id (group << 16 | child).
 */
public enum WidgetInfo
{
    PRAYER_PROTECT_ITEM(541, 13),
    PRAYER_RAPID_HEAL(541, 12),
    PRAYER_ULTIMATE_STRENGTH(541, 18),
    PRAYER_EAGLE_EYE(541, 22),
    PRAYER_PROTECT_FROM_MAGIC(541, 21),
    PRAYER_PROTECT_FROM_MISSILES(541, 20),
    PRAYER_PROTECT_FROM_MELEE(541, 19),
    PRAYER_CHIVALRY(541, 30),
    PRAYER_PIETY(541, 31),
    PRAYER_RIGOUR(541, 32),
    PRAYER_AUGURY(541, 33),
    COMBAT_STYLE_ONE(593, 4),
    COMBAT_STYLE_TWO(593, 8),
    COMBAT_STYLE_THREE(593, 12),
    COMBAT_STYLE_FOUR(593, 16),
    COMBAT_SPELLS(593, 20);

    private final int groupId;
    private final int childId;

    WidgetInfo(int groupId, int childId)
    {
        this.groupId = groupId;
        this.childId = childId;
    }

    public int getGroupId()
    {
        return groupId;
    }

    public int getChildId()
    {
        return childId;
    }
}
