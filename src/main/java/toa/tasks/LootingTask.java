package toa.tasks;

import gg.normetro.autotoa.TOAConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.TileItem;
import net.runelite.api.TileObject;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.TileItems;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.game.Prices;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Reachable;

public abstract class LootingTask extends BaseTask {
    protected static final int objectId;
    protected static final int varbitId;
    private static final int targetObjectId;
    private static final int altObjectId;
    private static final int[] npcIds;
    private static final int regionId;
    private static String[] actionNames;
    private static int[] constants;

    static {
        initConstants();
        initActionNames();
        objectId = constants[14];
        varbitId = constants[5];
        targetObjectId = constants[3];
        altObjectId = constants[4];
        regionId = constants[0];
        int[] ids = new int[constants[6]];
        ids[constants[2]] = constants[15];
        ids[constants[1]] = constants[16];
        npcIds = ids;
    }

    private static String decryptAes(String encrypted, String key) {
        try {
            byte[] keyBytes = MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[6], secretKey);
            byte[] decodedBytes = Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8));
            byte[] decryptedBytes = cipher.doFinal(decodedBytes);
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean startRoom() {
        // Use the interactable object while the varbit is set and there is inventory space
        if (isNonZero(Vars.getBit(constants[5])) && !isNonZero(Inventory.isFull() ? 1 : 0)) {
            TileObject nearest = TileObjects.getNearest(tileObject -> isNonZero(intEquals(tileObject.getId(), constants[14]) && isNonZero(Reachable.isInteractable(tileObject) ? 1 : 0) ? constants[1] : constants[2]));
            if (isNull(nearest)) {
                return constants[2] != 0;
            }
            nearest.interact(actionNames[constants[6]]);
            return constants[1] != 0;
        } else {
            String[] names = new String[constants[1]];
            names[constants[2]] = actionNames[constants[2]];
            TileObject nearest = TileObjects.getNearest(names);
            if (isNotNull(nearest)) {
                nearest.interact(actionNames[constants[1]]);
                return constants[1] != 0;
            }
        }
        return constants[2] != 0;
    }

    @Override
    public boolean isRoomActive() {
        NPC nearest = NPCs.getNearest(npcIds);
        int[] ids = new int[constants[1]];
        ids[constants[2]] = constants[4];
        TileObject altObject = TileObjects.getNearest(ids);
        if ((isNotNull(nearest) && isZero(nearest.isDead() ? 1 : 0) && !isZero(Reachable.isInteractable(nearest) ? 1 : 0)) || (isNotNull(altObject) && isNonZero(Reachable.isInteractable(altObject) ? 1 : 0))) {
            return constants[1] != 0;
        } else {
            return constants[2] != 0;
        }
    }

    @Override
    public boolean leaveRoom() {
        TileObject reagentBag = TileObjects.getNearest(tileObject -> isNonZero(intEquals(tileObject.getId(), constants[14]) && isNonZero(Reachable.isInteractable(tileObject) ? 1 : 0) ? constants[1] : constants[2]));
        if (isNull(reagentBag)) {
            return constants[2] != 0;
        }

        if (isZero(Vars.getBit(constants[5]))) {
            reagentBag.interact(actionNames[constants[7]]);
            return constants[1] != 0;
        } else if (isNonZero(Inventory.isFull() ? 1 : 0)) {
            Item brimstone = Inventory.getFirst(item -> item.hasAction(actionNames[constants[13]]));
            if (isNotNull(brimstone)) {
                brimstone.interact(actionNames[constants[8]]);
                return constants[1] != 0;
            }
        } else {
            // Pick the most valuable reachable ground item, skipping the excluded name
            TileItem highestPricedIngredient = TileItems.getAll(Reachable::isInteractable).stream().filter(tileItem -> isZero(tileItem.getName().equals(actionNames[constants[12]]) ? 1 : 0)).max(Comparator.comparingInt(tileItem -> Prices.getItemPrice(tileItem.getId()))).orElse(null);
            if (isNotNull(highestPricedIngredient)) {
                highestPricedIngredient.interact(actionNames[constants[9]]);
                return constants[1] != 0;
            }
        }

        String[] names = new String[constants[1]];
        names[constants[2]] = actionNames[constants[10]];
        TileObject nearest = TileObjects.getNearest(names);
        if (isNotNull(nearest)) {
            nearest.interact(actionNames[constants[11]]);
            return constants[1] != 0;
        }
        return constants[2] != 0;
    }

    private static String decryptDes(String encrypted, String key) {
        try {
            byte[] keyBytes = MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(keyBytes, constants[12]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[6], secretKey);
            byte[] decodedBytes = Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8));
            byte[] decryptedBytes = cipher.doFinal(decodedBytes);
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    protected LootingTask(Client client, TaskContext taskContext, TOAConfig config) {
        super(client, taskContext, config);
    }

    // Interacts with the NPC, then passes the task over for the given ticks
    protected void interactNpc(NPC npc, String action, int ticks) {
        npc.interact(action);
        sleep(ticks);
    }

    @Override
    public boolean isRoomFinished() {
        int[] ids = new int[constants[1]];
        ids[constants[2]] = constants[3];
        return isNotNull(TileObjects.getNearest(ids)) ? constants[1] != 0 : constants[2] != 0;
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getGearSetup() {
        return null;
    }

    @Override
    public int getRegionId() {
        return constants[0];
    }

    private static boolean intEquals(int a, int b) {
        return a == b;
    }

    private static boolean isNotNull(Object o) {
        return o != null;
    }

    private static boolean isLessThan(int a, int b) {
        return a < b;
    }

    private static boolean isNull(Object o) {
        return o == null;
    }

    // Lookup table for the numeric constants used throughout the class
    private static void initConstants() {
        constants = new int[18];
        constants[0] = 14674;
        constants[1] = " ".length();
        constants[2] = 0;
        constants[3] = 45489;
        constants[4] = 45486;
        constants[5] = 14440;
        constants[6] = "  ".length();
        constants[7] = "   ".length();
        constants[8] = 4;
        constants[9] = 5;
        constants[10] = 6;
        constants[11] = 7;
        constants[12] = 8;
        constants[13] = 9;
        constants[14] = 45468;
        constants[15] = 11706;
        constants[16] = 11707;
        constants[17] = 10;
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    private static void initActionNames() {
        actionNames = new String[constants[17]];
        actionNames[constants[2]] = decryptAes("", "");
        actionNames[constants[1]] = decryptAes("", "");
        actionNames[constants[6]] = xorDecode("", "");
        actionNames[constants[7]] = decryptAes("", "");
        actionNames[constants[8]] = xorDecode("", "");
        actionNames[constants[9]] = decryptAes("", "");
        actionNames[constants[10]] = decryptAes("", "");
        actionNames[constants[11]] = decryptDes("", "");
        actionNames[constants[12]] = xorDecode("", "");
        actionNames[constants[13]] = decryptAes("", "");
    }

    // Base64-decodes the input and XORs it with the repeating key
    private static String xorDecode(String encryptedString, final String key) {
        encryptedString = new String(Base64.getDecoder().decode(encryptedString.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder stringBuilder = new StringBuilder();
        final char[] keyCharArray = key.toCharArray();
        int c = constants[2];
        final char[] encryptedStringCharArray = encryptedString.toCharArray();
        for (int length = encryptedStringCharArray.length, i = constants[2]; isLessThan(i, length); ++i, ++c) {
            final char encryptedChar = encryptedStringCharArray[i];
            stringBuilder.append((char) (encryptedChar ^ keyCharArray[c % keyCharArray.length]));
        }
        return String.valueOf(stringBuilder);
    }
}
