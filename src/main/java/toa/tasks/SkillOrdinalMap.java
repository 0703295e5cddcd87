package toa.tasks;

import net.runelite.api.Skill;

class SkillOrdinalMap {
    private static int[] skillIndexes;
    static final int[] $SwitchMap$net$runelite$api$Skill;

    static {
        initSkillIndexes();
        // Maps Skill ordinals to switch case indexes
        $SwitchMap$net$runelite$api$Skill = new int[Skill.values().length];
        try {
            $SwitchMap$net$runelite$api$Skill[Skill.ATTACK.ordinal()] = skillIndexes[0];
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$net$runelite$api$Skill[Skill.STRENGTH.ordinal()] = skillIndexes[1];
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$net$runelite$api$Skill[Skill.DEFENCE.ordinal()] = skillIndexes[2];
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$net$runelite$api$Skill[Skill.RANGED.ordinal()] = skillIndexes[3];
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$net$runelite$api$Skill[Skill.MAGIC.ordinal()] = skillIndexes[4];
        } catch (NoSuchFieldError ignored) {
        }
    }

    private static void initSkillIndexes() {
        skillIndexes = new int[5];
        skillIndexes[0] = " ".length();
        skillIndexes[1] = "  ".length();
        skillIndexes[2] = "   ".length();
        skillIndexes[3] = 4;
        skillIndexes[4] = 5;
    }
}
