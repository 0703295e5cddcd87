/*
 * Runs one step of a light puzzle for each execute() call: it talks to an NPC while a named object
 * is absent, clears obstacle tiles, then fetches and places lanterns until every target tile holds
 * a lantern at the layout's target orientation, and finally times an interaction with a guardian
 * NPC. The three event handlers share the nextTick field with execute(). Graphics objects and NPC
 * id changes set or clear a deadline, and execute() compares it with the client tick count. The
 * static block must fill the number table before the string table, because every slot and size in
 * the string table is read from it.
 */
package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.awt.Point;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.GameObject;
import net.runelite.api.GraphicsObject;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Skill;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GraphicsObjectCreated;
import net.runelite.api.events.NpcChanged;
import net.runelite.api.events.StatChanged;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;

@TaskDesc(name = "Solving Light Puzzle", register = true)
public class LightPuzzleSolver extends LootingTask {

    /**
     * Client tick the guardian step is timed against; -1, the same value as constants[0], means no
     * deadline.
     */
    private int nextTick = -1;

    /**
     * Set to true by onStatChanged on any mining stat event, and set back to false on each
     * execute() that gets past the NPC check.
     */
    private boolean mining;

    private static final Set<Integer> graphicsObjectIds;
    private static final int resetDelay;
    private static final int itemId;
    private static final int lanternObjectId;

    /**
     * Filled by initStrings; each of its 18 slots, index 0 to 17, is assigned once, and each index
     * is read from constants.
     */
    private static String[] strings;
    private static int[] constants;

    // the lookup tables have to be filled before the constants above are read from them
    static {
        initConstants();
        initStrings();
        resetDelay = constants[11];
        lanternObjectId = constants[16];
        itemId = constants[15];
        graphicsObjectIds = Set.of(constants[24], constants[25], constants[26]);
    }

    /**
     * Its values serve as array indices, ids, delays and lengths: constants[11] = 9 becomes
     * resetDelay, and constants[10] = 8 is the DES key length.
     */
    private static void initConstants() {
        constants = new int[28];
        constants[0] = -1;
        constants[1] = 1;
        constants[2] = 0;
        constants[3] = 11707;
        constants[4] = 4;
        constants[5] = 2;
        constants[6] = 3;
        constants[7] = 5;
        constants[8] = 6;
        constants[9] = 7;
        constants[10] = 8;
        constants[11] = 9;
        constants[12] = 11706;
        constants[13] = 10;
        constants[14] = 11;
        constants[15] = 27296;
        constants[16] = 45455;
        constants[17] = 12;
        constants[18] = 13;
        constants[19] = 14;
        constants[20] = 32;
        constants[21] = 15;
        constants[22] = 16;
        constants[23] = 17;
        constants[24] = 2114;
        constants[25] = 2064;
        constants[26] = 2120;
        constants[27] = 18;
    }

    @Inject
    protected LightPuzzleSolver(Client client, TaskContext ctx, TOAConfig config) {
        super(client, ctx, config);
    }

    private static void initStrings() {
        strings = new String[constants[27]];
        strings[constants[2]] = decryptDes("", "");
        strings[constants[1]] = decodeXor("", "");
        strings[constants[5]] = decodeXor("", "");
        strings[constants[6]] = decodeXor("", "");
        strings[constants[4]] = decryptDes("", "");
        strings[constants[7]] = decryptHashedKey("", "");
        strings[constants[8]] = decodeXor("", "");
        strings[constants[9]] = decryptDes("", "");
        strings[constants[10]] = decryptHashedKey("", "");
        strings[constants[11]] = decodeXor("", "");
        strings[constants[13]] = decryptDes("", "");
        strings[constants[14]] = decryptDes("", "");
        strings[constants[17]] = decryptHashedKey("", "");
        strings[constants[18]] = decryptHashedKey("", "");
        strings[constants[19]] = decryptDes("", "");
        strings[constants[21]] = decryptDes("", "");
        strings[constants[22]] = decryptHashedKey("", "");
        strings[constants[23]] = decodeXor("", "");
    }

    /**
     * Base64-decodes the input, then XORs each char with the key char at the same position modulo
     * the key length, so with a 3-char key the fifth char uses keyChars[1].
     */
    private static String decodeXor(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = constants[2];
        for (char c : encoded.toCharArray()) {
            result.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(result);
    }

    /**
     * The whole digest of the key becomes the secret key; on any exception the stack trace is
     * printed and null goes into the table slot.
     */
    private static String decryptHashedKey(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same flow as decryptHashedKey, but with a fixed DES cipher and a key cut to length
     * constants[10].
     */
    private static String decryptDes(String encoded, String key) {
        try {
            // DES takes the first 8 bytes of the key digest
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), constants[10]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isNotNull(Object object) {
        return object != null;
    }

    private static boolean isNull(Object object) {
        return object == null;
    }

    private static boolean isZero(int value) {
        return value == 0;
    }

    private static boolean isEqual(int first, int second) {
        return first == second;
    }

    @Subscribe
    public void onGraphicsObjectCreated(GraphicsObjectCreated event) {
        GraphicsObject graphicsObject = event.getGraphicsObject();

        // Example: an id from the set at tick 1000 gives nextTick 1009.
        if (graphicsObjectIds.contains(graphicsObject.getId())) {
            nextTick = client.getTickCount() + resetDelay;
        }
    }

    @Subscribe
    public void onNpcChanged(NpcChanged event) {
        NPC old = event.getOld();
        NPC current = event.getNpc();

        // One way round, the deadline is one tick later than for a graphics object (tick 1000
        // gives 1010); the reverse change clears it.
        if (old.getId() == constants[3] && current.getId() == constants[12]) {
            nextTick = client.getTickCount() + resetDelay + constants[1];
        } else if (old.getId() == constants[12] && current.getId() == constants[3]) {
            nextTick = constants[0];
        }
    }

    @Subscribe
    public void onStatChanged(StatChanged event) {
        if (event.getSkill() == Skill.MINING) {
            mining = true;
        }
    }

    @Override
    public boolean execute() {
        // While this NPC is near and no object answers to strings[0], the step ends here. It
        // interacts only when the player is not animating, but still returns true so no later step
        // runs.
        NPC brewDude = NPCs.getNearest(constants[3]);
        if (isNotNull(brewDude)
                && TileObjects.getAll(strings[constants[2]]).isEmpty()) {
            if (isZero(Players.getLocal().isAnimating() ? 1 : 0)) {
                interactNpc(brewDude, strings[constants[1]], constants[4]);
            }
            return true;
        }

        mining = false;

        // Without a detected layout none of the later steps have tile coordinates, so the step
        // gives up.
        LightPuzzleLayout layout = LightPuzzleLayout.detect();
        if (isNull(layout)) {
            return false;
        }

        Log.info(strings[constants[5]], layout);
        Log.info(strings[constants[6]], nextTick, client.getTickCount());

        // With a full inventory it acts on the first item offering action strings[17], or else one
        // offering strings[16], which frees room before any lantern is fetched.
        if (Inventory.isFull()) {
            Item selectPestle = Inventory.getFirst(i -> i.hasAction(a -> strings[constants[23]].equals(a)));
            Log.info(strings[constants[4]], selectPestle);
            if (isNotNull(selectPestle)) {
                selectPestle.interact(strings[constants[7]]);
                return true;
            }

            Item selectPickaxe = Inventory.getFirst(i -> i.hasAction(a -> strings[constants[22]].equals(a)));
            Log.info(strings[constants[8]], selectPickaxe);
            if (isNotNull(selectPickaxe)) {
                selectPickaxe.interact(strings[constants[9]]);
                return true;
            }
        }


        // Only one obstacle per step: the first obstacle tile holding an object with action
        // strings[15] is acted on, followed by a sleep of constants[4] = 4.
        for (Point point : layout.getObstaclePoints()) {

            WorldPoint resin = layout.toWorld(point);
            TileObject resinTile = TileObjects.getNearest((TileObject o) ->
                o.hasAction(strings[constants[21]]) &&
                    o.getWorldLocation().equals(resin));
            if (isNotNull(resinTile)) {
                resinTile.interact(strings[constants[10]]);
                sleep(constants[4]);
                return true;
            }
        }

        WorldPoint interactLocation = null;
        int lightsInInventory = 0;

        // Targets are ordered by how far their y is from 32, so y = 30 (distance 2) comes before y
        // = 36 (distance 4). List.sort is stable, so ties keep keySet order.
        List<Point> points = new ArrayList<>(layout.getTargetOrientations().keySet());

        points.sort(Comparator.comparingInt(p ->
            Math.abs(p.y - constants[20])
        ));

        // After the loop, lightsInInventory is the count of targets not yet correct, and
        // interactLocation is the last such target in sorted order. Example: three targets with
        // one correct gives a count of 2.
        for (Point point : points) {

            WorldPoint worldPoint = layout.toWorld(point);

            final GameObject possibleLantern = (GameObject) TileObjects.getNearest((TileObject o) ->
                o.getName().equals(strings[constants[19]]) &&
                    o.getWorldLocation().equals(worldPoint));

            // already turned the right way
            if (isNotNull(possibleLantern)
                    && possibleLantern.getOrientation() == layout.getTargetOrientations().get(point)) {
                continue;
            }

            lightsInInventory++;
            interactLocation = worldPoint;
        }

        if (!isNull(interactLocation)) {

            // The lambda below needs an effectively final copy, since interactLocation is
            // reassigned in the loop.
            final WorldPoint interact = interactLocation;
            GameObject lantern = (GameObject) TileObjects.getNearest((TileObject o) ->
                o.getId() == lanternObjectId &&
                    o.getWorldLocation().equals(interact));

            if (isNotNull(lantern)) {
                // A lantern already on the chosen tile is acted on when more than one target is
                // still wrong, or when the tick is more than 6 away from nextTick. Example: with
                // nextTick 1009 at tick 1005 and one target left, it waits. Either way the step
                // ends.
                if (lightsInInventory > constants[1] || Math.abs(client.getTickCount() - nextTick) > constants[8])
                    lantern.interact(strings[constants[14]]);
                return true;
            }

            // If fewer lanterns are carried than targets still wrong, it takes from the nearest
            // lantern object outside the layout. If there is none, the step fails.
            if (Inventory.getCount(itemId) < lightsInInventory) {

                TileObject closestLanternSource = TileObjects.getAll(lanternObjectId).stream()
                        .filter(o -> !layout.contains(o.getWorldLocation()))
                        .min(Comparator.comparingInt(o -> o.getWorldLocation().distanceTo(client.getLocalPlayer())))
                        .orElse(null);

                if (isNull(closestLanternSource))
                    return false;

                closestLanternSource.interact(strings[constants[17]]);
                return true;
            } else {
                // It walks to the target tile first and uses the carried item only once the player
                // stands exactly on it.
                if (isZero(Players.getLocal().getWorldLocation().equals(interactLocation) ? 1 : 0)) {
                    Movement.setDestination(interactLocation);
                } else {
                    Inventory.getFirst(itemId).interact(strings[constants[18]]);
                }
                return true;
            }
        }

        // Reached only when every target tile has a correctly turned lantern.
        Log.info(strings[constants[11]]);
        NPC guardian = NPCs.getNearest(constants[12]);

        // The guardian is hit exactly one tick before the deadline. Example: nextTick 1010 fires
        // at tick 1009, and with no deadline (-1) it would need tick -2, which does not come.
        if (isEqual(client.getTickCount(), nextTick - constants[1])
                && isNotNull(guardian)) {
            guardian.interact(strings[constants[13]]);
            return true;
        } else if (isNotNull(guardian) && isZero(Players.getLocal().isMoving() ? 1 : 0)) {
            Point closestPoint = layout.getStandPoint();
            if (isNull(closestPoint)) {
                return false;
            }
            Movement.setDestination(layout.toWorld(closestPoint));
        }

        return false;
    }
}
