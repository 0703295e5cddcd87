package toa.tasks;

import com.openosrs.client.util.WeaponMap;
import com.openosrs.client.util.WeaponStyle;

import java.util.Arrays;

import net.runelite.api.Item;
import net.runelite.api.Skill;
import net.unethicalite.api.game.Skills;

/**
 * The potions drunk to boost the skills of the weapon's style.
 */
public enum BoostPotion {
    SUPER_COMBAT("Super combat potion", WeaponStyle.MELEE, 5, 15, Skill.ATTACK, Skill.STRENGTH, Skill.DEFENCE),
    RANGING("Ranging potion", WeaponStyle.RANGE, 4, 10, Skill.RANGED),
    MAGIC("Magic potion", WeaponStyle.MAGIC, 4, 0, Skill.MAGIC);

    private final String name;
    private final WeaponStyle style;
    // The boost is flat + percent of the real level
    private final int flat;
    private final int percent;
    private final Skill[] skills;

    BoostPotion(String name, WeaponStyle style, int flat, int percent, Skill... skills) {
        this.name = name;
        this.style = style;
        this.flat = flat;
        this.percent = percent;
        this.skills = skills;
    }

    /**
     * The potions for the weapon's style; no weapon fights in melee.
     */
    public static BoostPotion[] matching(Item weapon) {
        WeaponStyle weaponStyle = weapon == null
                ? WeaponStyle.MELEE
                : WeaponMap.StyleMap.getOrDefault(weapon.getId(), WeaponStyle.MELEE);
        return Arrays.stream(values()).filter(potion -> potion.style == weaponStyle).toArray(BoostPotion[]::new);
    }

    public Skill[] getSkills() {
        return skills;
    }

    /**
     * The boost over the skill's real level, or 0 for a skill the potion does not boost.
     */
    public int getBoost(Skill skill) {
        if (!Arrays.asList(skills).contains(skill)) {
            return 0;
        }
        return flat + Skills.getLevel(skill) * percent / 100;
    }

    // The start of the potion's item name, before its doses
    public String getName() {
        return name;
    }
}
