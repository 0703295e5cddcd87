/*
 * Drinks a brew-type item, at priority 100, when health in a safe region falls below 80 or the
 * item tracker asks for a brew. run first looks for a candidate in the inventory, then, when
 * resetIfInstanced reports false, may hold off, and only then checks the drink condition and
 * interaction readiness. A drink records the tick with the item tracker and returns true; every
 * other path returns false without acting. The static block builds strings through desDecrypt
 * after initInts, since the array size and key length come from ints.
 */
package toa.tasks;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Drinking brew", priority = 100)
public class DrinkBrewTask extends BaseTask {
    private static int[] ints = new int[8];
    private static String[] strings;

    private final ItemTracker itemTracker;
    private final SquireAutoTOA autoToa;

    @Override
    public boolean run() {
        if (isNonZero(autoToa.isPaused() ? 1 : 0))
            return ints[0] != 0;

        // The predicate is true when the item is in the nectar group or its name contains
        // strings[1]: only when both fail does the ternary yield ints[0], and 0 != 0 rejects the
        // item.
        Item item = Inventory.getFirst((i) -> (isZero(ItemGroup.NECTAR.contains(i.getId()) ? 1 : 0)
                && !isNonZero(i.getName().contains(strings[ints[1]]) ? 1 : 0) ? ints[0] : ints[1]) != 0);
        if (isNull(item))
            return ints[0] != 0;
        // Outside combat, hold off while the item is carried with enough special energy and health
        if (isZero(resetIfInstanced() ? 1 : 0)) {
            // A one-element id array, so Inventory.getFirst searches only for the id held in
            // ints[2].
            int[] itemIds = new int[ints[1]];
            itemIds[ints[0]] = ints[2];
            // Holds off only when that item is present, special energy is above 70 and health
            // above 40; a false resetIfInstanced does not stop the task by itself.
            if (isNotNull(Inventory.getFirst(itemIds)))
                if (isGreater(Combat.getSpecEnergy(), ints[3]))
                    if (isGreater(Combat.getCurrentHealth(), ints[4]))
                        return ints[0] != 0;
        }
        int shouldDrink;
        // Health 79 in a safe region sets the flag and 80 does not; needsBrew sets it in any
        // region.
        if ((isNonZero(isInSafeRegion() ? 1 : 0) && !isGreaterOrEqual(Combat.getCurrentHealth(), ints[5])) || isNonZero(itemTracker.needsBrew() ? 1 : 0))
            shouldDrink = ints[1];
        else
            shouldDrink = ints[0];
        // Readiness is checked after the item search, so a missing item returns false before the
        // tracker is consulted.
        if (!isNonZero(itemTracker.isInteractReady() ? 1 : 0) || isZero(shouldDrink))
            return ints[0] != 0;
        item.interact(strings[ints[0]]);
        itemTracker.recordInteractTick();
        return ints[1] != 0;
    }

    private static boolean isNull(Object value) {
        return (value) == null;
    }
    // Decodes a Base64 string encrypted with DES under a key derived from the given text
    private static String desDecrypt(String encoded, String keyText) {
        try {
            byte[] bKey = keyText.getBytes(StandardCharsets.UTF_8);
            // The digest of the key text is cut to ints[7], 8 bytes, the DES key length; ints[6]
            // is 2, the value of Cipher.DECRYPT_MODE.
            byte[] key = MessageDigest.getInstance("").digest(bKey);
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(key, ints[7]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(ints[6], secretKey);
            byte[] ar = cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)));
            return new String(ar, StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            // A failure in hashing, cipher setup or decoding is printed and becomes a null result.
            ex.printStackTrace();
        }
        return null;
    }
    private static boolean isZero(int value) {
        return (value) == 0;
    }

    @Inject
    protected DrinkBrewTask(Client client, ItemTracker itemTracker, SquireAutoTOA autoToa) {
        super(client);
        this.itemTracker = itemTracker;
        this.autoToa = autoToa;
    }

    private static boolean isNonZero(int value) {
        return (value) != 0;
    }
    private static boolean isGreaterOrEqual(int left, int right) {
        return (left) >= (right);
    }
    private static boolean isNotNull(Object value) {
        return (value) != null;
    }
    private static boolean isGreater(int left, int right) {
        return (left) > (right);
    }

    static {
        initInts();
        initStrings();
    }
    private static void initInts() {
        ints[0] = 0;
        ints[1] = 1;
        ints[2] = 27291;
        ints[3] = 70;
        ints[4] = 40;
        ints[5] = 80;
        ints[6] = 2;
        ints[7] = 8;
    }
    private static void initStrings() {
        strings = new String[ints[6]];
        strings[ints[0]] = desDecrypt("", "");
        strings[ints[1]] = desDecrypt("", "");
    }

}
