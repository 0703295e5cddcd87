package toa.tasks;

import com.openosrs.client.util.WeaponMap;
import com.openosrs.client.util.WeaponStyle;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.events.GraphicsObjectCreated;
import net.runelite.api.events.NpcChanged;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Solving obelisk puzzle", register = true, priority = 5, blocking = true)
public class ObeliskPuzzleTask extends AbstractWardenTask
{
    private static final int obeliskNpcId;
    private static final int activatedNpcId;
    private static int[] constants;
    private static String[] strings;
    private final Set<WorldPoint> hazardTiles;
    private final List<WorldPoint> targetTiles;
    private int pathIndex;
    private int cycleIndex;

    static {
        initConstants();
        initStrings();
        obeliskNpcId = constants[3];
        activatedNpcId = constants[10];
    }

    @Inject
    protected ObeliskPuzzleTask(final Client client, final TaskContext taskContext, final TOAConfig config, final PathTracker pathTracker) {
        super(client, taskContext, config, pathTracker);
        targetTiles = new ArrayList<>(constants[0]);
        hazardTiles = new HashSet<>();
        pathIndex = constants[1];
        cycleIndex = constants[1];
    }

    @Override
    public int getPuzzleX() {
        final NPC nearest = NPCs.getNearest(strings[constants[5]]);
        if (isNotNull(nearest)) {
            return nearest.getWorldLocation().getX();
        }
        return constants[1];
    }

    private boolean swapWeapon() {
        if (isZero(needsWeaponSwap() ? 1 : 0)) {
            return constants[1] != 0;
        }
        final Item weapon = Inventory.getFirst(item -> {
            if (isZero(item.hasAction(strings[constants[14]], strings[constants[15]], strings[constants[16]]) ? 1 : 0)) {
                return constants[1] != 0;
            }
            else {
                final String lowerCase = item.getName().toLowerCase();
                final boolean noneMatch = isZero(lowerCase.contains(strings[constants[17]]) ? 1 : 0)
                        && isZero(lowerCase.contains(strings[constants[18]]) ? 1 : 0)
                        && isZero(lowerCase.contains(strings[constants[19]]) ? 1 : 0)
                        && isZero(lowerCase.contains(strings[constants[20]]) ? 1 : 0)
                        && isZero(lowerCase.contains(strings[constants[21]]) ? 1 : 0)
                        && !isNonZero(lowerCase.contains(strings[constants[22]]) ? 1 : 0);
                return !noneMatch;
            }
        });
        if (isNull(weapon)) {
            return constants[1] != 0;
        }
        if (isNotNull(Equipment.fromSlot(EquipmentInventorySlot.SHIELD)) && isNonZero(Inventory.isFull() ? 1 : 0)) {
            Item freeSlotItem = Inventory.getFirst(item -> item.hasAction(strings[constants[13]]));
            if (isNull(freeSlotItem)) {
                freeSlotItem = Inventory.getFirst(item -> isNonZero(item.getName().contains(strings[constants[12]]) ? 1 : 0) && isNonZero(item.hasAction(strings[constants[4]]) ? 1 : 0));
            }
            if (isNull(freeSlotItem)) {
                return constants[1] != 0;
            }
            freeSlotItem.interact(strings[constants[6]]);
            return constants[2] != 0;
        }
        else {
            weapon.interact(strings[constants[7]], strings[constants[8]], strings[constants[0]]);
            return constants[2] != 0;
        }
    }
    
    private boolean needsWeaponSwap() {
        final Item fromSlot = Equipment.fromSlot(EquipmentInventorySlot.WEAPON);
        if (isNull(fromSlot)) {
            return constants[2] != 0;
        }
        if (isNonZero(fromSlot.getName().toLowerCase().contains(strings[constants[9]]) ? 1 : 0)) {
            return constants[2] != 0;
        }
        return (isSame(WeaponMap.StyleMap.getOrDefault(fromSlot.getId(), WeaponStyle.MELEE), WeaponStyle.MELEE) ? constants[2] : constants[1]) != 0;
    }
    
    public List<WorldPoint> getTargetTiles() {
        return targetTiles;
    }
    
    public int getPathIndex() {
        return pathIndex;
    }
    
    @Override
    public boolean canRun() {
        if (isNonZero(swapWeapon() ? 1 : 0)) {
            return constants[2] != 0;
        }
        final WorldPoint worldLocation = Players.getLocal().getWorldLocation();
        if (isNonZero(hazardTiles.contains(worldLocation) ? 1 : 0)) {
            final Optional<WorldPoint> min = worldLocation.createWorldArea(constants[4]).toWorldPointList().stream().filter(worldPoint -> isZero(hazardTiles.contains(worldPoint) ? 1 : 0)).filter(Reachable::isWalkable).min(Comparator.comparingInt(worldPoint -> worldPoint.distanceTo(worldLocation)));
            if (isNonZero(min.isPresent() ? 1 : 0)) {
                Movement.setDestination(min.get());
                sleep(constants[2]);
                hazardTiles.clear();
                return constants[2] != 0;
            }
        }
        if (isGreater(targetTiles.size(), pathIndex)) {
            final WorldPoint nextTile = targetTiles.get(pathIndex);
            final NPC nearest = NPCs.getNearest(npc -> isEqual(npc.getId(), constants[3]) && isNonZero(npc.getWorldLocation().equals(nextTile) ? 1 : 0));
            if (isNotNull(nearest)) {
                nearest.interact(strings[constants[1]]);
                sleep(constants[2]);
                return constants[2] != 0;
            }
        }
        final List<NPC> obelisks = NPCs.getAll(npc -> isEqual(npc.getId(), constants[3]));
        final NPC obelisk = obelisks.get(cycleIndex++ % obelisks.size());
        if (isNotNull(obelisk)) {
            obelisk.interact(strings[constants[2]]);
            sleep(constants[2]);
            return constants[2] != 0;
        }
        return constants[1] != 0;
    }
    
    @Override
    public boolean isRoomActive() {
        return NPCs.getAll(constants[3]).stream().anyMatch(Reachable::isInteractable);
    }
    
    @Override
    public boolean isRoomFinished() {
        return (isNull(NPCs.getNearest(constants[3])) ? constants[2] : constants[1]) != 0;
    }
    
    @Override
    public void reset() {
        pathIndex = constants[1];
        targetTiles.clear();
        hazardTiles.clear();
        cycleIndex = constants[1];
    }
    
    @Subscribe
    public void onNpcChanged(final NpcChanged npcChanged) {
        if (isEqual(npcChanged.getNpc().getId(), constants[10])) {
            final NPC npc = npcChanged.getNpc();
            if (isZero(targetTiles.contains(npc.getWorldLocation()) ? 1 : 0)) {
                targetTiles.add(npc.getWorldLocation());
            }
            ++pathIndex;
        }
        else if (isEqual(npcChanged.getNpc().getId(), constants[3])) {
            pathIndex = constants[1];
        }
    }
    
    @Subscribe
    public void onGraphicsObjectCreated(final GraphicsObjectCreated graphicsObjectCreated) {
        hazardTiles.add(WorldPoint.fromLocal(this.client, graphicsObjectCreated.getGraphicsObject().getLocation()));
    }
    
    @Override
    @Subscribe
    public void onChatMessage(final ChatMessage chatMessage) {
        if (isNonZero(chatMessage.getMessage().startsWith(strings[constants[11]]) ? 1 : 0)) {
            pathIndex = constants[1];
            targetTiles.clear();
        }
    }
    
    private static boolean isZero(final int n) {
        return n == 0;
    }
    
    private static boolean isNotNull(final Object o) {
        return o != null;
    }
    
    private static boolean isNonZero(final int n) {
        return n != 0;
    }
    
    private static boolean isNull(final Object o) {
        return o == null;
    }
    
    private static boolean isSame(final Object a, final Object b) {
        return a == b;
    }
    
    private static boolean isEqual(final int a, final int b) {
        return a == b;
    }
    
    private static boolean isLess(final int a, final int b) {
        return a < b;
    }
    
    private static boolean isGreater(final int a, final int b) {
        return a > b;
    }
    
    private static String decryptHashed(final String encoded, final String key) {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[5], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    private static String decryptDes(final String encoded, final String key) {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[11]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[5], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    private static String decryptXor(String encoded, final String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder builder = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int keyIndex = constants[1];
        final char[] chars = encoded.toCharArray();
        final int length = chars.length;
        int i = constants[1];
        while (isLess(i, length)) {
            final char c = chars[i];
            builder.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
            i++;
        }
        return String.valueOf(builder);
    }
    
    // Builds the table of text looked up throughout the task
    private static void initStrings() {
        (strings = new String[constants[23]])[constants[1]] = decryptHashed("", "");
        ObeliskPuzzleTask.strings[constants[2]] = decryptHashed("", "");
        ObeliskPuzzleTask.strings[constants[5]] = decryptXor("", "");
        ObeliskPuzzleTask.strings[constants[6]] = decryptDes("", "");
        ObeliskPuzzleTask.strings[constants[7]] = decryptHashed("", "");
        ObeliskPuzzleTask.strings[constants[8]] = decryptXor("", "");
        ObeliskPuzzleTask.strings[constants[0]] = decryptHashed("", "");
        ObeliskPuzzleTask.strings[constants[9]] = decryptHashed("", "");
        ObeliskPuzzleTask.strings[constants[11]] = decryptHashed("", "");
        ObeliskPuzzleTask.strings[constants[12]] = decryptXor("", "");
        ObeliskPuzzleTask.strings[constants[4]] = decryptHashed("", "");
        ObeliskPuzzleTask.strings[constants[13]] = decryptDes("", "");
        ObeliskPuzzleTask.strings[constants[14]] = decryptHashed("", "");
        ObeliskPuzzleTask.strings[constants[15]] = decryptXor("", "");
        ObeliskPuzzleTask.strings[constants[16]] = decryptXor("", "");
        ObeliskPuzzleTask.strings[constants[17]] = decryptDes("", "");
        ObeliskPuzzleTask.strings[constants[18]] = decryptHashed("", "");
        ObeliskPuzzleTask.strings[constants[19]] = decryptHashed("", "");
        ObeliskPuzzleTask.strings[constants[20]] = decryptXor("", "");
        ObeliskPuzzleTask.strings[constants[21]] = decryptHashed("", "");
        ObeliskPuzzleTask.strings[constants[22]] = decryptXor("", "");
    }
    
    private static void initConstants() {
        (constants = new int[24])[0] = 0x19 ^ 0x76 ^ (0xdb ^ 0xb2);
        ObeliskPuzzleTask.constants[1] = (0x79 ^ 0x46 ^ (0x3a ^ 1)) & (0x1d ^ 0x19 ^ (0x6b ^ 0x60) & ~(0xb0 ^ 0xbb) ^ -" ".length());
        ObeliskPuzzleTask.constants[2] = " ".length();
        ObeliskPuzzleTask.constants[3] = -(0x55 ^ 0x14) & (~0x4204 & 0x6ff6);
        ObeliskPuzzleTask.constants[4] = 0x18 ^ 0x12;
        ObeliskPuzzleTask.constants[5] = "  ".length();
        ObeliskPuzzleTask.constants[6] = "   ".length();
        ObeliskPuzzleTask.constants[7] = 0xc5 ^ 0xc1;
        ObeliskPuzzleTask.constants[8] = 0x3d ^ 0x65 ^ (0x46 ^ 0x1b);
        ObeliskPuzzleTask.constants[9] = 0xb6 ^ 0xb1;
        ObeliskPuzzleTask.constants[10] = ~0x4000 & 0x6db3;
        ObeliskPuzzleTask.constants[11] = 0xca ^ 0xc2;
        ObeliskPuzzleTask.constants[12] = 0x70 ^ 0x17 ^ (0xaf ^ 0xc1);
        ObeliskPuzzleTask.constants[13] = 0x4f ^ 0x44;
        ObeliskPuzzleTask.constants[14] = 0xd6 ^ 0x9a ^ (0x5a ^ 0x1a);
        ObeliskPuzzleTask.constants[15] = 0x33 ^ 0x3e;
        ObeliskPuzzleTask.constants[16] = 107 + 117 - 209 + 162 ^ 139 + 122 - 204 + 134;
        ObeliskPuzzleTask.constants[17] = 19 + 62 - 28 + 131 ^ 15 + 92 - -7 + 69;
        ObeliskPuzzleTask.constants[18] = 37 + 152 - 188 + 184 ^ 146 + 112 - 226 + 137;
        ObeliskPuzzleTask.constants[19] = 27 + 102 - 86 + 100 ^ 50 + 20 - 19 + 107;
        ObeliskPuzzleTask.constants[20] = 130 + 71 - 94 + 53 ^ 36 + 130 - 140 + 152;
        ObeliskPuzzleTask.constants[21] = 0xd7 ^ 0xbe ^ (0xa ^ 0x70);
        ObeliskPuzzleTask.constants[22] = 73 + 28 - 41 + 80 ^ 35 + 101 - -8 + 8;
        ObeliskPuzzleTask.constants[23] = 4 ^ 0x52 ^ (0x86 ^ 0xc5);
    }
}
