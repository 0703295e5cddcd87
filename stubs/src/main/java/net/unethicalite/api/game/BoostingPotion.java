// Stand-in for the client: boosting potions and the boost each gives to a skill.
package net.unethicalite.api.game;

import net.runelite.api.Skill;

public enum BoostingPotion
{
    RANGING_POTION(Skill.RANGED, 4, 10);

    private final Skill skill;
    private final int flat;
    private final int percent;

    BoostingPotion(Skill skill, int flat, int percent)
    {
        this.skill = skill;
        this.flat = flat;
        this.percent = percent;
    }

    /** The boost over the skill's real level, or 0 for a skill the potion does not boost. */
    public int getBoostAmount(Skill skill)
    {
        return skill == this.skill ? flat + Skills.getLevel(skill) * percent / 100 : 0;
    }
}
