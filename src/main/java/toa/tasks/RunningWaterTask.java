/*
 * Keeps one item (id constants[4]) in the inventory and uses it on either a water object or an
 * NPC, switching target on game chat messages. execute first makes sure the item is held, calling
 * pickUpItem if not. It then walks once to the anchor tile. After that it uses the item on the
 * water while waterFlowing is false, and on the NPC with id getBossId() while it is true.
 * onChatMessage is the only writer of waterFlowing, so the chosen target depends on which chat
 * events arrive between execute calls.
 */
package toa.tasks;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.ChatMessageType;
import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Point;
import net.runelite.api.TileItem;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.ChatMessage;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileItems;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;

@TaskDesc(
        name = "Running water",
        priority = 50,
        register = true)
public class RunningWaterTask extends AbstractToaTask {
    /**
     * constants evaluate to 40, 45, 0, 1, 27295, 2, 3, 4, 5, 45403, 45159, 9563, 6 and 8. They are
     * used as anchor coordinates, indices, booleans, the item id, the table size, the DES key
     * length and Cipher mode 2.
     */
    private static int[] constants;
    private static String[] stringTable;
    private static final int primaryId;
    private static final int secondaryId;
    private static final int tertiaryId;
    /**
     * Instance initialisers run after the static blocks, so constants is already filled here. The
     * point is (40, 45), which execute converts to a world tile with toWorldPoint.
     */
    private Point anchorPoint = new Point(constants[0], constants[1]);
    // Becomes 1 once the player has stood on the anchor tile.
    private int state;
    private boolean waterFlowing;

    static {
        initConstants();
        initStrings();
    }

    static {
        primaryId = constants[9];
        secondaryId = constants[10];
        tertiaryId = constants[11];
    }

    @Inject
    protected RunningWaterTask(Client client, TaskContext taskContext, TOAConfig config) {
        super(client, taskContext, config);
        // Starting at 0 makes the first execute call walk to the anchor.
        state = constants[2];
    }

    @Override
    public boolean execute() {
        // One-element id array {27295}; pickUpItem and both use methods rebuild the same array.
        int[] ids = new int[constants[3]];
        ids[constants[2]] = constants[4];
        if (isZero(Inventory.contains(ids) ? 1 : 0)) {
            // Losing the item resets state, so after a pickup the player walks back to the anchor
            // before using the item again.
            state = constants[2];
            return pickUpItem();
        }

        WorldPoint goalTile = toWorldPoint(anchorPoint);
        // Walks only while the player is off the anchor and state is 0. Example: standing on the
        // anchor sets state to 1, and a step away on the next call skips this branch and goes
        // straight to using the item.
        if (isZero(goalTile.equals(Players.getLocal().getWorldLocation()) ? 1 : 0)
                && isZero(state)) {
            Log.info(stringTable[constants[2]]);
            Movement.setDestination(goalTile);
            return constants[3] != 0;
        }

        if (isNonZero(goalTile.equals(Players.getLocal().getWorldLocation()) ? 1 : 0)) {
            state = constants[3];
        }

        // waterFlowing false sends the item to the water object; true sends it to the NPC.
        if (isZero(waterFlowing ? 1 : 0)) {
            return useItemOnWater();
        } else {
            return useItemOnNpc();
        }
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    @Subscribe
    @Override
    public void onChatMessage(ChatMessage event) {
        // ChatMessageType is an enum, so the reference test in notSame is an identity check on the
        // constant.
        if (notSame(event.getType(), ChatMessageType.GAMEMESSAGE)) return;
        String message = event.getMessage();

        // stringTable[1] is tested first, so a message containing both texts sets waterFlowing to
        // true. A message containing neither leaves it unchanged.
        if (isNonZero(message.contains(stringTable[constants[3]]) ? 1 : 0)) {
            waterFlowing = constants[3] != 0;
        } else if (isNonZero(message.contains(stringTable[constants[5]]) ? 1 : 0)) {
            waterFlowing = constants[2] != 0;
        }
    }

    private boolean pickUpItem() {

        // Without a nearby water object nothing is picked up and false is returned, even if the
        // item lies on the ground.
        if (isNull(findWaterObject())) return constants[2] != 0;


        // A full inventory has no room for the pickup, so useCheapestItem runs and true is
        // returned; the pickup is retried on a later call.
        if (isNonZero(Inventory.isFull() ? 1 : 0)) {
            useCheapestItem();
            return constants[3] != 0;
        }

        int[] ids = new int[constants[3]];
        ids[constants[2]] = constants[4];
        TileItem groundItem = TileItems.getNearest(ids);
        if (isNotNull(groundItem)) {
            // Uses the action text in stringTable[3].
            groundItem.interact(stringTable[constants[6]]);
            return constants[3] != 0;
        }

        return constants[2] != 0;
    }

    private boolean useItemOnWater() {

        TileObject water = findWaterObject();

        if (isNull(water)) return constants[2] != 0;

        int[] ids = new int[constants[3]];
        ids[constants[2]] = constants[4];
        Item item =
                Inventory.getFirst(ids);
        if (isNull(item)) return constants[2] != 0;

        item.useOn(water);
        return constants[3] != 0;
    }

    private boolean useItemOnNpc() {


        // The NPC id comes from getBossId() on each call, not from a constant.
        int[] npcIds = new int[constants[3]];
        npcIds[constants[2]] = getBossId();
        NPC cauldron = NPCs.getNearest(npcIds);

        if (isNull(cauldron)) return constants[2] != 0;

        int[] ids = new int[constants[3]];
        ids[constants[2]] = constants[4];
        Item item =
                Inventory.getFirst(ids);
        if (isNull(item)) return constants[2] != 0;

        item.useOn(cauldron);
        return constants[3] != 0;
    }

    /**
     * Returns the nearest object named stringTable[4] that offers the action stringTable[5];
     * hasAction receives a one-element action array.
     */
    private TileObject findWaterObject() {
        return TileObjects.getNearest(
                o -> {
                    String name = o.getName();
                    if (isNonZero(name.equals(stringTable[constants[7]]) ? 1 : 0)) {
                        String[] actions = new String[constants[3]];
                        actions[constants[2]] = stringTable[constants[8]];
                        return isNonZero(
                                        o.hasAction(actions)
                                                ? 1
                                                : 0)
                                ? (constants[3] & 1) != 0
                                : (constants[2] & 1) != 0;
                    }
                    return (constants[2] & 1) != 0;
                });
    }

    /**
     * Hashes the key and trims or pads the digest to constants[13] = 8 bytes, the DES key size. It
     * then Base64-decodes data and decrypts in mode constants[5] = 2, Cipher.DECRYPT_MODE. On any
     * exception it prints the trace and returns null.
     */
    private static String decryptDes(String data, String key) {
        try {
            SecretKeySpec secretKey =
                    new SecretKeySpec(
                            Arrays.copyOf(
                                    MessageDigest.getInstance("")
                                            .digest(key.getBytes(StandardCharsets.UTF_8)),
                                    constants[13]),
                            "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[5], secretKey);
            byte[] plainTextBytes = cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)));
            return new String(plainTextBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Base64-decodes data to a UTF-8 string, then XORs each char with the key char at index %
     * keys.length, repeating the key. Example: with a three-char key, the char at index 3 uses
     * keys[0] again.
     */
    private static String decryptXor(String data, String key) {
        data = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        char[] keys = key.toCharArray();
        int index = constants[2];
        char[] cs = data.toCharArray();
        int length = cs.length;
        int i = constants[2];
        while (isLessThan(i, length)) {
            char c = cs[i];
            builder.append((char) (c ^ keys[index % keys.length]));
            index++;
            i++;
        }
        return builder.toString();
    }

    /**
     * Same steps as decryptDes, except the full digest is used as the key with no length cut.
     */
    private static String decryptWithCipher(String data, String key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[5], secretKey);
            byte[] plainTextBytes = cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)));
            return new String(plainTextBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static boolean isNotNull(Object o) {
        return o != null;
    }

    private static boolean isNull(Object o) {
        return o == null;
    }

    private static boolean notSame(Object a, Object b) {
        return a != b;
    }

    private static boolean isLessThan(int a, int b) {
        return a < b;
    }

    private static void initConstants() {
        constants = new int[14];
        // + and - bind tighter than ^, so this is 185 ^ 145 = 40; the next line gives 0x83 ^ 0xAE
        // = 45.
        constants[0] = 7 + 77 - 30 + 131 ^ 29 + 76 - 41 + 81;
        constants[1] = 0x83 ^ 0xAE;
        // 0x48 & ~0x48 = 0.
        constants[2] = (0x7A ^ 0x32) & ~(0x63 ^ 0x2B);
        constants[3] = " ".length();
        constants[4] = ~0x1000 & 0x7A9F;
        constants[5] = "  ".length();
        constants[6] = "   ".length();
        constants[7] = 0xF3 ^ 0x9A ^ (0xE1 ^ 0x8C);
        constants[8] = 0x95 ^ 0x90;
        constants[9] = ~0x680 & 0xB7DB;
        constants[10] = -(~0x41E0 & 0x49F9) & (~0x4680 & 0xFFFF);
        constants[11] = -(~0x293A & 0x6B3B) & (~0x1080 & 0x77DB);
        // 166 ^ 160 = 6, the stringTable size, which matches the six slots 0 to 5 filled in
        // initStrings.
        constants[12] = 73 + 65 - 81 + 109 ^ 7 + 110 - 58 + 101;
        constants[13] = 0x5A ^ 0x52;
    }

    private static void initStrings() {
        stringTable = new String[constants[12]];
        stringTable[constants[2]] =
                decryptWithCipher("", "");
        stringTable[constants[3]] =
                decryptXor("", "");
        stringTable[constants[5]] =
                decryptXor("", "");
        stringTable[constants[6]] =
                decryptWithCipher("", "");
        stringTable[constants[7]] =
                decryptDes("", "");
        stringTable[constants[8]] =
                decryptDes("", "");
    }
}
