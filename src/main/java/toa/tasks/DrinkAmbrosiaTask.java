/*
 * Drinks an ambrosia item from the inventory once current health drops to a limit, as a framework
 * task at priority 105. run returns false without acting while the plugin is paused, when
 * resetIfInstanced reports false, or while the item tracker is not ready; otherwise it picks the
 * health limit and makes at most one interaction. A drink returns true after recording the tick
 * with the item tracker, whose isInteractReady every run checks first. The static block fills ints
 * before strings because initStrings sizes and indexes its array from ints.
 */
package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Drinking Ambrosia", priority = 105)
public class DrinkAmbrosiaTask extends BaseTask {
    private final SquireAutoTOA autoToa;
    private final ItemTracker itemTracker;
    /**
     * Constant table: index 0 serves as false and as the loop start, 1 to 3 are health limits, and
     * 4 is true and the strings array size.
     */
    private static int[] ints = new int[5];

    private static String[] strings;
    private static boolean isLess(int left, int right) {
        return (left) < (right);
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
    private static void initInts() {
        ints[0] = 0;
        ints[1] = 20;
        ints[2] = 45;
        ints[3] = 50;
        ints[4] = 1;
    }
    private static void initStrings() {
        strings = new String[ints[4]];
        strings[ints[0]] = xorDecode("", "");
    }
    private static boolean isGreater(int left, int right) {
        return (left) > (right);
    }
    private static boolean isZero(int value) {
        return (value) == 0;
    }
    private static boolean isNonZero(int value) {
        return (value) != 0;
    }
    private static boolean isNull(Object value) {
        return (value) == null;
    }

    @Override
    public boolean run() {
        if (isNonZero(autoToa.isPaused() ? 1 : 0))
            return ints[0] != 0;
        else if (isZero(resetIfInstanced() ? 1 : 0))
            return ints[0] != 0;
        else if (isZero(itemTracker.isInteractReady() ? 1 : 0))
            return ints[0] != 0;
        // Lower health threshold when nectar is available to restore stats afterwards
        int requiredHealth;
        // With nectar the limit is 20 and without it 45; a safe region replaces either with 50.
        if (isNonZero(Inventory.contains((item) -> ItemGroup.NECTAR.contains(item.getId())) ? 1 : 0))
            requiredHealth = ints[1];
        else
            requiredHealth = ints[2];
        if (isNonZero(isInSafeRegion() ? 1 : 0))
            requiredHealth = ints[3];
        // Drinks only at or below the limit: health 45 with no nectar outside a safe region gives
        // 45 > 45, which is false, so it drinks; the same health with nectar gives 45 > 20 and
        // returns false.
        if (isGreater(Combat.getCurrentHealth(), requiredHealth))
            return ints[0] != 0;
        Item item = Inventory.getFirst((i) -> ItemGroup.AMBROSIA.contains(i.getId()));
        if (isNull(item))
            return ints[0] != 0;
        // The action text is strings[0]; the tick is recorded only after the interaction is sent.
        item.interact(strings[ints[0]]);
        itemTracker.recordInteractTick();
        return ints[4] != 0;
    }

    @Inject
    protected DrinkAmbrosiaTask(Client client, ItemTracker itemTracker, SquireAutoTOA autoToa) {
        super(client);
        this.itemTracker = itemTracker;
        this.autoToa = autoToa;
    }

    static {
        initInts();
        initStrings();
    }

}
