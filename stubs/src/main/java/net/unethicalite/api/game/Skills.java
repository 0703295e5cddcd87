// Stand-in for the client: the local player's skill levels.
package net.unethicalite.api.game;

import gg.normetro.client.GameWorld;
import net.runelite.api.Skill;

public class Skills
{
    public static int getLevel(Skill skill)
    {
        return GameWorld.get().realLevel(skill);
    }

    public static int getBoostedLevel(Skill skill)
    {
        return GameWorld.get().boostedLevel(skill);
    }
}
