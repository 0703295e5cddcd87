/*
 * Re-drinks a stat-boosting potion, at priority 200, once a boosted skill has fallen back to
 * within half the potion's boost. run returns false when paused, when resetIfInstanced reports
 * false, when the varbit read from ints[1] is positive, or while the item tracker is not ready. It
 * then walks the potions that BoostPotion.matching returns for the equipped weapon, and each
 * potion's skills, drinking the first potion that passes the check and is in the inventory, then
 * recording the tick. At most one potion is drunk per run, so the order of the matching array sets
 * priority.
 */
package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import net.runelite.api.Client;
import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.Item;
import net.runelite.api.Skill;
import net.unethicalite.api.game.Skills;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Drinking potion", priority = 200)
public class DrinkPotionTask extends BaseTask {
    private static String[] strings;
    private static int[] ints = new int[3];

    private static boolean isLess(int left, int right) {
        return (left) < (right);
    }

    private static boolean isNotNull(Object value) {
        return (value) != null;
    }

    private final ItemTracker itemTracker;
    private final SquireAutoTOA autoToa;

    @Override
    public boolean run() {
        if (isNonZero(autoToa.isPaused() ? 1 : 0))
            return ints[0] != 0;
        else if (isZero(resetIfInstanced() ? 1 : 0))
            return ints[0] != 0;
        else if (isPositive(Vars.getBit(ints[1])))
            return ints[0] != 0;
        else if (isZero(itemTracker.isInteractReady() ? 1 : 0))
            return ints[0] != 0;
        BoostPotion[] potions;
        int potionCount = (potions = BoostPotion.matching(Equipment.fromSlot(EquipmentInventorySlot.WEAPON))).length;
        int potionIndex = ints[0];
        while(isLess(potionIndex, potionCount)) {
            BoostPotion potion = potions[potionIndex];
            Skill[] skills;
            int skillCount = (skills = potion.getSkills()).length;
            int skillIndex = ints[0];
            while(isLess(skillIndex, skillCount)) {
                Skill skill = skills[skillIndex];
                // Re-drink once less than half of the potion's boost remains
                int boost = (int)(potion.getBoost(skill) * 0.5D);
                // Example: base 99 and boost 20 give 99 + 10 = 109, so a boosted level of 109 or
                // lower triggers a drink while 110 does not.
                if (isGreaterOrEqual(Skills.getLevel(skill) + boost, Skills.getBoostedLevel(skill))) {
                    // Matches any inventory item whose name begins with the potion's name; when
                    // none is carried, the loops move on to the next skill and potion instead of
                    // returning.
                    Item potionItem = Inventory.getFirst((item) -> item.getName().startsWith(potion.getName()));
                    if (isNotNull(potionItem)) {
                        potionItem.interact(strings[ints[0]]);
                        itemTracker.recordInteractTick();
                        return ints[2] != 0;
                    }
                }
                ++skillIndex;
            }
            ++potionIndex;
        }
        // Reached when no potion needed drinking, or none that needed it was carried.
        return ints[0] != 0;
    }

    private static void initStrings() {
        strings = new String[ints[2]];
        strings[ints[0]] = xorDecode("", "");
    }
    private static boolean isNonZero(int value) {
        return (value) != 0;
    }
    // Decodes a Base64 string and XORs it with the repeating key
    private static String xorDecode(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        char[] chars = key.toCharArray();
        int array = ints[0];
        char[] charArray = encoded.toCharArray();
        int length = charArray.length;
        int i = ints[0];
        for (; isLess(i, length); i++) {
            char c0 = charArray[i];
            builder.append((char) (c0 ^ chars[array % chars.length]));
            ++array;
        }
        return String.valueOf(builder);
    }
    private static boolean isPositive(int value) {
        return (value) > 0;
    }
    private static void initInts() {
        ints[0] = 0;
        ints[1] = 14344;
        ints[2] = 1;
    }
    private static boolean isGreaterOrEqual(int left, int right) {
        return (left) >= (right);
    }
    private static boolean isZero(int value) {
        return (value) == 0;
    }

    @Inject
    protected DrinkPotionTask(Client client, ItemTracker itemTracker, SquireAutoTOA autoToa) {
        super(client);
        this.itemTracker = itemTracker;
        this.autoToa = autoToa;
    }

    static {
        // initInts must run first, because initStrings sizes and indexes its array from ints.
        initInts();
        initStrings();
    }

}
