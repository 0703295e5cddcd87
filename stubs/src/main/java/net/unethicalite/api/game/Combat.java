// Stand-in for the client: the local player's combat state.
package net.unethicalite.api.game;

import gg.normetro.client.GameWorld;
import net.runelite.api.Skill;
import net.runelite.api.widgets.WidgetInfo;

public class Combat
{
    public enum AttackStyle
    {
        FIRST(WidgetInfo.COMBAT_STYLE_ONE),
        SECOND(WidgetInfo.COMBAT_STYLE_TWO),
        THIRD(WidgetInfo.COMBAT_STYLE_THREE),
        FOURTH(WidgetInfo.COMBAT_STYLE_FOUR),
        SPELLS(WidgetInfo.COMBAT_SPELLS);

        private final WidgetInfo widgetInfo;

        AttackStyle(WidgetInfo widgetInfo)
        {
            this.widgetInfo = widgetInfo;
        }

        public WidgetInfo getWidgetInfo()
        {
            return widgetInfo;
        }
    }

    public static int getCurrentHealth()
    {
        return Skills.getBoostedLevel(Skill.HITPOINTS);
    }

    public static int getMissingHealth()
    {
        return Math.max(0, Skills.getLevel(Skill.HITPOINTS) - getCurrentHealth());
    }

    public static boolean isPoisoned()
    {
        return GameWorld.get().poisoned;
    }

    public static boolean isVenomed()
    {
        return GameWorld.get().venomed;
    }

    /** 0 to 100. */
    public static int getSpecEnergy()
    {
        return GameWorld.get().specEnergy;
    }

    public static boolean isSpecEnabled()
    {
        return GameWorld.get().specEnabled;
    }

    public static void toggleSpec()
    {
        // Only records the action, so specEnabled stays as it was, whereas the client's click
        // would flip it.
        GameWorld.get().act("toggle special attack");
    }

    public static AttackStyle getAttackStyle()
    {
        return GameWorld.get().attackStyle;
    }
}
