// Stand-in for the client: the event posted when a skill's level or experience changes.
package net.runelite.api.events;

import net.runelite.api.*;

public class StatChanged
{
    private final Skill skill;

    public StatChanged(Skill skill)
    {
        this.skill = skill;
    }

    public Skill getSkill()
    {
        return skill;
    }
}
