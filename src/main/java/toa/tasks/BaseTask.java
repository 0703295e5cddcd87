/*
 * Base class for room tasks, whose run method checks the map region, keeps an in-room flag so that
 * reset fires once on leaving, and then calls the hooks that subclasses override in a fixed order.
 * The helpers cover the room's gear and special attack, prayer and boost upkeep in maintainBoosts,
 * region checks, using the cheapest matching inventory item, attack range from the weapon name,
 * and stepwise walking along an A* path limited by a predicate. Every helper reads the static
 * tables constants and strings, which the static block fills once: constants first, then strings,
 * then the three final fields. The only instance state kept between calls is pathCache and the
 * inRoom flag.
 */
package toa.tasks;

import com.google.inject.Inject;
import com.openosrs.client.util.WeaponMap;
import com.openosrs.client.util.WeaponStyle;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Point;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.coords.RegionPoint;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.game.Prices;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;
import net.unethicalite.api.widgets.Prayers;
import net.unethicalite.client.Static;

public abstract class BaseTask extends Task {
    /**
     * Every member reads this table by index, and initConstants fills it once in the static block,
     * so it must be filled before initStrings runs or any field reads it.
     */
    private static int[] constants;
    /**
     * Holds interaction actions, item-name fragments and log text; its length and slot numbers
     * come from constants, and a slot holds null when its AES or DES decryption throws.
     */
    private static String[] strings;
    /**
     * Assigned in the static block from the filled table; isInToaRegion compares toaRegion against
     * the loaded regions, and isNpcIdle compares idleAnimation against the NPC's animation.
     */
    private static final int toaRegion, idleAnimation;
    /**
     * Cleared by resetPath, and by resetIfInstanced when the player is outside an instance.
     */
    private final Map<WorldPoint, WorldPoint> pathCache = new HashMap<>();
    private static final int idleTicks;

    static {
        initConstants();
        initStrings();
        toaRegion = constants[17];
        idleAnimation = constants[29];
        idleTicks = constants[14];
    }

    // Base64-decodes the value and XORs it with the repeating key
    private static String decodeXor(final String string, String key) {
        String decoded = new String(java.util.Base64.getDecoder().decode
                (string.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decrypted = new StringBuilder();
        // The key index starts at constants[0] and advances once per decoded char, and the modulo
        // by the key length makes the key repeat across the text.
        int i = constants[0];
        for (char c : decoded.toCharArray())
            decrypted.append((char) (c ^ key.toCharArray()[i++ % key.length()]));
        return String.valueOf(decrypted);
    }

    /**
     * The key is the MessageDigest hash of the key text's UTF-8 bytes, and the Base64-decoded
     * value is decrypted with it; any exception prints its trace and returns null, which then sits
     * in the strings slot.
     */
    private static String decryptAes(String base64EncodedValue, String key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest
                    .getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[8], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(base64EncodedValue.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Works like decryptAes, except that Arrays.copyOf cuts or pads the digest to constants[32]
     * bytes to form the DES key; a failure prints its trace and returns null.
     */
    private static String decryptDes(String base64EncodedValue, String key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance
                            ("").digest(key.getBytes(StandardCharsets.UTF_8)),
                    constants[32]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[8], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode
                    (base64EncodedValue.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each slot index comes from constants, so a slot must match the index its readers use, for
     * example strings[constants[45]] in maintainBoosts and strings[constants[27]] in
     * getAttackRange.
     */
    private static void initStrings() {
        strings = new String[constants[48]];
        strings[constants[0]] = decodeXor("", "");
        strings[constants[1]] = decodeXor("", "");
        strings[constants[8]] = decryptDes("", "");
        strings[constants[27]] = decodeXor("", "");
        strings[constants[23]] = decryptAes("", "");
        strings[constants[5]] = decryptAes("", "");
        strings[constants[30]] = decryptDes("", "");
        strings[constants[31]] = decryptDes("", "");
        strings[constants[32]] = decodeXor("", "");
        strings[constants[34]] = decodeXor("", "");
        strings[constants[33]] = decryptDes("", "");
        strings[constants[35]] = decryptAes("",
                "");
        strings[constants[36]] = decryptDes("", "");
        strings[constants[37]] = decryptDes("",
                "");
        strings[constants[38]] = decryptAes("", "");
        strings[constants[39]] = decryptAes("", "");
        strings[constants[40]] = decryptDes("", "");
        strings[constants[41]] = decryptAes("", "");
        strings[constants[42]] = decryptAes("", "");
        strings[constants[43]] = decodeXor("", "");
        strings[constants[44]] = decryptDes("", "");
        strings[constants[45]] = decodeXor("", "");
        strings[constants[46]] = decryptAes("", "");
        strings[constants[47]] = decryptAes("", "");
    }

    /**
     * Gives the tick count used by maintainBoosts, the loaded map regions used by isInMapRegion,
     * and the scene checks made in findPath.
     */
    protected final Client client;

    /**
     * maintainBoosts calls recordInteractTick and recordWidgetTick on helper right after it
     * toggles the special attack.
     */
    @Inject protected ItemTracker helper;
    @Inject protected ItemTracker state;
    @Inject protected SquireAutoTOA plugin;
    @Inject protected TOAConfig config;

    /**
     * prepareAttack dereferences this whenever it finds a gear box, so a task built with the
     * one-argument constructor needs it set before run reaches prepareAttack.
     */
    protected TaskContext context;
    /**
     * True while the last run found the player in the task's region; only the change from true to
     * false triggers reset.
     */
    private boolean inRoom;

    protected BaseTask(Client client) {
        this.client = client;
    }

    /**
     * Sets config directly, so it does not wait for injection.
     */
    protected BaseTask(Client client, TaskContext context, TOAConfig config) {
        this(client);
        this.context = context;
        this.config = config;
    }

    // A room task runs in the room whose region it names: when the room is over it takes the step out of it,
    // before the room has started it takes the room's object, else it puts on the room's gear and acts.
    @Override
    public boolean run() {
        // On the first run after leaving, inRoom is still true, so reset runs exactly once; later
        // runs outside the region only return false.
        if (!isInMapRegion(getRegionId())) {
            if (inRoom) {
                inRoom = false;
                reset();
            }
            return false;
        }
        inRoom = true;
        // The order of checks matters: skip comes first, then finished comes before active, so a
        // finished room never starts again or attacks.
        if (shouldSkipAttack()) return false;
        if (isRoomFinished()) return leaveRoom();
        if (!isRoomActive()) return startRoom();
        // The result of prepareAttack is not used, and execute alone decides what run returns,
        // even on a tick when gear was swapped.
        prepareAttack();
        return execute();
    }

    // The region of the task's room
    public int getRegionId() {
        return -1;
    }

    /**
     * With the default null, prepareAttack does nothing and returns false unless a selected spec
     * setup is in use.
     */
    public ConfigStorageBox<EquipmentSetup> getGearSetup() {
        return null;
    }

    public ConfigStorageBox<EquipmentSetup> getSpecSetup() {
        return null;
    }

    /**
     * The default false keeps prepareAttack on getGearSetup and stops attackNpc from toggling the
     * special attack.
     */
    public boolean isUsingSpecialGear() {
        return false;
    }

    // The task's own step in its room, at each tick
    public boolean execute() {
        return false;
    }

    // The step out of a finished room
    public boolean leaveRoom() {
        return false;
    }

    // The object that starts the room
    public boolean startRoom() {
        return false;
    }

    // The room's boss or puzzle is running
    public boolean isRoomActive() {
        // The default true sends run straight to prepareAttack and execute for tasks that have no
        // start object.
        return true;
    }

    // The room is finished
    public boolean isRoomFinished() {
        return false;
    }

    // The region is still loaded but the room is over
    public boolean shouldSkipAttack() {
        return false;
    }

    // Clears the task's state when the player leaves its room
    public void reset() {
    }

    public void onChatMessage(ChatMessage event) {
    }

    // Before an attack: puts on the room's gear, its special gear while that is in use and chosen; true when it acted
    public boolean prepareAttack() {
        // Example: with special gear in use and a spec setup that exists but is not selected, the
        // box is getGearSetup(). getSpecSetup is called up to three times, so it needs to return
        // the same box each time.
        ConfigStorageBox<EquipmentSetup> box = isUsingSpecialGear() && getSpecSetup() != null && getSpecSetup().isSelected() ? getSpecSetup() : getGearSetup();
        // Short-circuits, so context is not touched when there is no box; otherwise the result is
        // whatever context.equip returns for the box's item ids.
        return box != null && context.equip(context.getItemIds(box));
    }

    // Readies the attack on the NPC: the room's gear, and the special attack when it is asked for and in use
    public void attackNpc(NPC npc, boolean special) {
        prepareAttack();
        // It toggles only while the special attack is off, so repeated calls do not switch it back
        // off, and a dead NPC leaves it untouched.
        if (special && isUsingSpecialGear() && !npc.isDead() && !Combat.isSpecEnabled())
            Combat.toggleSpec();
    }

    // The NPC stands within the weapon's reach
    public boolean canAttack(NPC npc, boolean special) {
        // The special flag does not change the result; the distance is measured from the NPC's
        // whole area, so a large NPC counts from its nearest tile.
        return npc.getWorldArea().distanceTo(Players.getLocal().getWorldLocation()) <= getAttackRange();
    }

    public boolean hasNpc(int... ids) {
        return NPCs.getNearest(ids) != null;
    }

    // The tile of the task's room at the given place in the room's region
    public WorldPoint toWorldPoint(Point point) {
        // Plane 0 of the room's region goes through nearestLocalPoint, so inside an instance the
        // copy of the tile nearest the player is returned.
        return nearestLocalPoint(new RegionPoint(point.getX(), point.getY(), 0, getRegionId()));
    }

    public void walkTo(final WorldPoint point) {
        // The predicate accepts every tile, so findPath is limited only by the scene, obstacles
        // and walkability.
        walkTo(point, x -> true);
    }

    public void resetPath() {
        pathCache.clear();
    }

    // From a tile of the given ones, walks to the nearest walkable tile within 5 that none of them covers
    public boolean walkOff(final Set<WorldPoint> tiles) {
        final WorldPoint local = Players.getLocal().getWorldLocation();
        // Null, and so false, when the player stands on none of the given tiles or when no
        // walkable tile outside them lies in local.createWorldArea(5); among tiles tied on
        // distance, the stream keeps the first it meets.
        final WorldPoint safe = !tiles.contains(local) ? null : local.createWorldArea(5).toWorldPointList().stream()
                .filter(x -> !tiles.contains(x) && Reachable.isWalkable(x))
                .min(Comparator.comparingInt(x -> x.distanceTo(local))).orElse(null);
        if (safe == null) return false;
        Movement.setDestination(safe);
        return true;
    }

    public int getBitValue() {
        return Vars.getBit(constants[3]);
    }

    public int getBossId() {
        return Vars.getVarp(constants[2]);
    }

    public boolean isBoostActive() {
        // maintainBoosts reads this varbit several times, so its value can differ from one read to
        // the next within a single call.
        return Vars.getBit(constants[4]) > constants[0];
    }

    /**
     * The steps run in this order: a cooldown since the last special attack, a prayer restore or
     * an optional dehydration item, an energy threshold, a weapon switch, then the toggle and tick
     * bookkeeping; a missing potion or low energy resets the plugin state.
     */
    public boolean maintainBoosts() {
        // Within constants[5] ticks of plugin.getLastSpecTick() it returns at once, before any
        // item is used.
        if (client.getTickCount() - plugin.getLastSpecTick() < constants[5])
            return constants[0] > 0;
        if (Prayers.getPoints() < constants[6]) {
            // The first inventory item in the Tears of Elidinis group, or one whose name contains
            // any of three string fragments, is the potion used.
            Item pot = Inventory.getFirst(x -> ItemGroup.TEARS_OF_ELIDINIS.contains(x.getId())
                    || x.getName().contains(strings[constants[45]])
                    || x.getName().contains(strings[constants[46]])
                    || x.getName().contains(strings[constants[47]]));
            if (pot != null)
                pot.interact(strings[constants[0]]);
            else {
                // With no potion left, the plugin state is reset and the rest is skipped.
                plugin.resetState();
                return constants[0] > 0;
            }
            // Prayer is read again after the drink, and below the second threshold constants[7]
            // the call returns early instead of going on to the special attack.
            if (Prayers.getPoints() < constants[7])
                return constants[1] > 0;
        }
        else if (config.dehydration() && !isBoostActive() && isInSafeRegion()) {
            Item dehyds = Inventory.getFirst(constants[9], constants[10]);
            if (dehyds != null)
                dehyds.interact(strings[constants[1]]);
        }
        int specEnergy = Vars.getVarp(constants[11]);
        // The threshold is one of four: the overlyDraining option swaps the pair constants[12] and
        // constants[13] for constants[14] and constants[15], and the boost state picks within each
        // pair.
        int specNeeded = isBoostActive() ? constants[12] : constants[13];
        specNeeded = config.overlyDraining() ? isBoostActive() ? constants[14] : constants[15] : specNeeded;
        if (specEnergy < specNeeded) {
            plugin.resetState();
            return constants[0] > 0;
        }
        // setActive is set on before the weapon switch and toggle, and off after them.
        plugin.setActive(constants[1] > 0);
        final Item weapon = Equipment.fromSlot(EquipmentInventorySlot.WEAPON);
        // The weapon is switched when none is equipped or its id is not constants[16]; with no
        // spare in the inventory it returns before toggling.
        if (weapon == null || weapon.getId() != constants[16]) {
            final Item spare = Inventory.getFirst(constants[16]);
            if (spare == null)
                return constants[0] > 0;
            spare.interact(strings[constants[8]]);
        }
        // Toggles whatever the special attack's current state, then records the tick, which starts
        // the cooldown checked at the top.
        Combat.toggleSpec();
        helper.recordInteractTick();
        helper.recordWidgetTick();
        plugin.setActive(constants[0] > 0);
        plugin.setLastSpecTick(client.getTickCount());
        return constants[1] > 0;
    }

    /**
     * Scans the ids of the currently loaded regions one by one, so it is true in any loaded
     * region, not only the one the player stands in.
     */
    public boolean isInMapRegion(int region) {
        for (int id : client.getMapRegions()) {
            if (id == region) return constants[1] > 0;
        }
        return constants[0] > 0;
    }

    public boolean isInSafeRegion() {
        return isInMapRegion(constants[21]) || isInMapRegion(constants[22]);
    }

    public boolean isInToaRegion() {
        return isInMapRegion(toaRegion);
    }

    /**
     * Outside an instance it clears pathCache; inside, it returns true when the player is in none
     * of the four listed regions.
     */
    public boolean resetIfInstanced() {
        if (!Static.getClient().isInInstancedRegion()) {
            pathCache.clear();
            return constants[0] > 0;
        }
        return !(isInToaRegion() || isInMapRegion(constants[18]) ||
                isInMapRegion(constants[19]) || isInMapRegion(constants[20]));
    }

    public NPC getNearestNpc() {
        return NPCs.getNearest(constants[24], constants[25], constants[26], constants[28]);
    }

    public boolean hasNearbyNpc() {
        return getNearestNpc() != null;
    }

    public boolean isNpcIdle() {
        final NPC npc = getNearestNpc();
        // False when no NPC with the four ids is near.
        return npc != null && npc.getAnimation() == idleAnimation;
    }

    /**
     * Candidates need one action and a name fragment, then a second action; the cheapest by
     * Prices.getItemPrice is used, and with none a message is logged.
     */
    protected void useCheapestItem() {
        final Item item = Inventory.getAll(x -> x.hasAction(strings[constants[40]]) &&
                x.getName().contains(strings[constants[41]])).stream().filter(x -> x.hasAction(strings[constants[39]]))
                .min(Comparator.comparingInt(x -> Prices.getItemPrice(x.getId()))).orElse(null);
        if (item == null) {
            Log.info(strings[constants[37]]);
            return;
        }
        item.interact(strings[constants[38]]);
    }

    /**
     * Works like useCheapestItem, with the caller's filter applied between the name check and the
     * second action check.
     */
    protected void useCheapestItemWhere(final Predicate<Item> filter) {
        final Item item = Inventory.getAll(x ->  x.hasAction(strings[constants[43]]) &&
                x.getName().contains(strings[constants[44]])).stream().filter(filter)
                .filter(x -> x.hasAction(strings[constants[42]]))
                .min(Comparator.comparingInt(x -> Prices.getItemPrice(x.getId()))).orElse(null);
        if (item == null) {
            Log.info(strings[constants[35]]);
            return;
        }
        item.interact(strings[constants[36]]);
    }

    /**
     * With no weapon it returns constants[1]. The name checks run in order and the first match
     * wins, so a name that holds several fragments gets the earliest one's range.
     */
    public int getAttackRange() {
        final Item weapon = Equipment.fromSlot(EquipmentInventorySlot.WEAPON);
        if (weapon == null) return constants[1];
        // The name is lower-cased, so only lower-case fragments can match.
        String name = weapon.getName().toLowerCase();
        if (name.contains(strings[constants[27]])) return constants[5];
        if (name.contains(strings[constants[23]]) ||
                name.contains(strings[constants[5]]) ||
                name.contains(strings[constants[30]]) ||
                name.contains(strings[constants[31]]))
            return constants[32];
        if (name.contains(strings[constants[32]])) return constants[33];
        if (!name.contains(strings[constants[34]]) &&
                !name.contains(strings[constants[33]]))
            return WeaponMap.StyleMap.getOrDefault(weapon.getId(), WeaponStyle.MELEE) == WeaponStyle.MELEE
                    ? constants[1] : constants[5];
        return constants[33];
    }

    /**
     * It moves one step per call and plans again each time; a target that is not walkable is
     * ignored, and a start tile that fails the condition sends the player straight to the target.
     */
    public void walkTo(final WorldPoint point, final Predicate<WorldPoint> condition) {
        if (!Reachable.isWalkable(point)) return;
        final WorldPoint local = Players.getLocal().getWorldLocation();
        if (!condition.test(local)) {
            Movement.setDestination(point);
            return;
        }
        final List<WorldPoint> path = findPath(local, point, condition);
        // constants[1] is the length of a one-space string, which is 1, so an empty path or a path
        // holding only the start goes straight to the target.
        if (path.size() <= constants[1]) {
            Movement.setDestination(point);
            return;
        }
        // Example: with the path [start, a, b, goal], index 1 picks a, the first tile after start.
        final WorldPoint next = path.get(constants[1]);
        Movement.setDestination(next);
    }

    /**
     * toLocalInstance gives every instance copy of the world tile, and the copy nearest the player
     * in 2D is chosen; the result is null when there is no copy.
     */
    public static WorldPoint nearestLocalPoint(final RegionPoint regionPoint) {
        Client client = Static.getClient();
        WorldPoint local = Players.getLocal().getWorldLocation();
        return WorldPoint.toLocalInstance(client, regionPoint.toWorld()).stream()
                .min(Comparator.comparingInt(x -> x.distanceTo2D(local))).orElse(null);
    }

    // A* search over in-scene, walkable tiles accepted by the condition; stops expanding once the open set grows too large
    private List<WorldPoint> findPath(final WorldPoint start, final WorldPoint goal, final Predicate<WorldPoint> condition) {
        final Map<WorldPoint, WorldPoint> cameFrom = new HashMap<>();
        final Map<WorldPoint, Integer> gscore = new HashMap<>();
        // The priority is the step count in gscore plus the tile distance to the goal, read when a
        // tile is compared in the queue.
        final PriorityQueue<WorldPoint> queue = new PriorityQueue<>(Comparator.comparingInt(x ->
                gscore.get(x) + x.distanceTo(goal)));
        final Set<WorldPoint> closed = new HashSet<>();
        queue.add(start);
        gscore.put(start, constants[0]);
        while (!queue.isEmpty()) {
            // Once the open queue holds more than constants[14] tiles the search stops, and unless
            // the goal was already reached the result is an empty list.
            if (queue.size() > constants[14]) break;
            final WorldPoint current = queue.poll();
            closed.add(current);
            if (goal.equals(current)) break;
            // The neighbours are the tiles of current.createWorldArea(constants[8]), skipping
            // tiles that are closed, out of the scene, rejected by the condition, obstacles or not
            // walkable.
            for (WorldPoint neighbor : current.createWorldArea(constants[8]).toWorldPointList()) {
                if (closed.contains(neighbor)) continue;
                if (!neighbor.isInScene(client) || !condition.test(neighbor)) continue;
                if (Reachable.isObstacle(neighbor)) continue;
                // Every step costs constants[1], so gscore is a count of steps.
                int tentative = gscore.get(current) + constants[1];
                // A tile is kept only when the new route is strictly shorter than the one already
                // stored.
                if (gscore.containsKey(neighbor) && gscore.get(neighbor) <= tentative)
                    continue;
                if (!neighbor.isInScene(client)) continue;
                if (!neighbor.equals(current) && condition.test(neighbor)) {
                    if (!Reachable.isWalkable(neighbor)) continue;
                    gscore.put(neighbor, tentative);
                    cameFrom.put(neighbor, current);
                    queue.add(neighbor);
                }
            }
        }
        // When start equals goal, cameFrom holds no goal, so this returns empty and walkTo goes
        // straight to the target.
        if (!cameFrom.containsKey(goal)) return Collections.emptyList();
        final List<WorldPoint> resultPath = new LinkedList<>();
        WorldPoint current = goal;
        // The walk back follows cameFrom from goal to start; the break stops it where a tile has
        // no parent.
        while (!current.equals(start)) {
            resultPath.add(current);
            if (cameFrom.containsKey(current))
                current = cameFrom.get(current);
            else break;
        }
        resultPath.add(start);
        // The tiles were collected from goal back to start, so reversing them gives start-to-goal
        // order, with the start at index 0.
        Collections.reverse(resultPath);
        return resultPath;
    }

    /**
     * Fills 49 slots from fixed expressions; every read elsewhere, and the length of the strings
     * table from constants[48], depends on these slot numbers.
     */
    private static void initConstants() {
        constants = new int[49];
        constants[0] = (0x22 ^ 0x3e) & ~(0xa7 ^ 0xbb);
        constants[1] = " ".length();
        constants[2] = -(~0x4300 & 0x7b29) & (~0x4004 & 0x7ebf);
        constants[3] = -(~0x1290 & 0x7ab5) & (~0 & 0x7ff7);
        constants[4] = -(~0x2e2e & 0x2faf) & (~0x464 & 0x3dfd);
        constants[5] = 0x58 ^ 0x1b ^ (0x72 ^ 0x34);
        constants[6] = 0x91 ^ 0xa2;
        constants[7] = 0x86 ^ 0x98;
        constants[8] = "  ".length();
        constants[9] = ~0x522 & 0x6fef;
        constants[10] = -(~0x36e & 0x137f) & (~0x20 & 0x7afb);
        constants[11] = -(~0x302c & 0x72bf) & (~0x1801 & 0x5bbf);
        constants[12] = ~0x6c88 & 0x6dff;
        constants[13] = -(~0x200 & 0x3f02) & (~0x4010 & 0x7fff);
        constants[14] = ~0x2a03 & 0x2bf7;
        constants[15] = ~0x5c16 & 0x5ffe;
        constants[16] = ~0x1064 & 0x7aff;
        constants[17] = -(100 + 12 - 66 + 95) & (~0x20 & 0x37fc);
        constants[18] = ~0x4080 & 0x7dd2;
        constants[19] = -(~0x840 & 0x4ee6) & (~0 & 0x7ff7);
        constants[20] = ~0x402d & 0x777f;
        constants[21] = ~0x4002 & 0x7d52;
        constants[22] = ~0x48c & 0x3fdc;
        constants[23] = 169 + 115 - 179 + 91 ^ 128 + 63 - 20 + 21;
        constants[24] = -(~0x7900 & 0x7b0f) & (~0x5000 & 0x7fff);
        constants[25] = -(~0x7818 & 0x7a1d) & (~0x5001 & 0x7ff7);
        constants[26] = -(~0x1a8 & 0x13ad) & (~0x4000 & 0x7ff7);
        constants[27] = "   ".length();
        constants[28] = ~0x4200 & 0x6ff4;
        constants[29] = -(~0x54 & 0x127f) & (~0x800 & 0x3fff);
        constants[30] = 0x51 ^ 0x49 ^ (0xb1 ^ 0xaf);
        constants[31] = 0x2e ^ 0x29;
        constants[32] = 25 + 81 - 50 + 100 ^ 6 + 49 - -85 + 8;
        constants[33] = 0x75 ^ 0x68 ^ (0x87 ^ 0x90);
        constants[34] = 0x9e ^ 0x8d ^ (0x80 ^ 0x9a);
        constants[35] = 0xb9 ^ 0xb2;
        constants[36] = 0x94 ^ 0xc2 ^ (0x75 ^ 0x2f);
        constants[37] = 0x2a ^ 0x27;
        constants[38] = 0x8e ^ 0x86 ^ (0xc5 ^ 0xc3);
        constants[39] = 0x94 ^ 0x9b;
        constants[40] = 0x1a ^ 0xa;
        constants[41] = 0xa7 ^ 0xb6;
        constants[42] = 170 + 81 - 71 + 3 ^ 133 + 141 - 126 + 17;
        constants[43] = 0xe ^ 3 ^ (0x93 ^ 0x8d);
        constants[44] = 0x66 ^ 0x72;
        constants[45] = 174 + 98 - 212 + 120 ^ 0 + 12 - -75 + 74;
        constants[46] = 0x53 ^ 0x45;
        constants[47] = 0x98 ^ 0x8f;
        constants[48] = 0xa8 ^ 0xb0;
    }
}
