package toa.tasks;

import gg.normetro.autotoa.TOAConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.Projectile;
import net.runelite.api.TileObject;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Projectiles;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.movement.Reachable;
import net.unethicalite.api.widgets.Dialog;

public abstract class WaveTask extends BaseTask {
    private static final int[] objectIds;
    protected static final int waveNpcId, jugNpcId;
    private static final int projectileId,
            secondaryProjectileId,
            bloodCloudNpcId,
            guardNpcId,
            regionId,
            auxNpcId,
            pendingId;
    private static final int[] npcIds;
    private static String[] strings;
    private static int[] constants;

    private final CombatStyle phase;

    public boolean isAttackPhase() {
        return getPhase() == CombatStyle.ATTACK;
    }

    private static boolean isZero(int value) {
        return value == 0;
    }

    public WorldPoint findClosestWalkable(WorldPoint me, WorldPoint target, Predicate<WorldPoint> condition) {
        return findReachableTile(me, target, condition, Comparator.comparingInt(x -> x.distanceTo(target)));
    }

    public List<TileObject> getTargetObjects() {
        return TileObjects.getAll(objectIds);
    }

    private static boolean isEqual(int a, int b) {
        return a == b;
    }

    @Override
    public boolean isRoomActive() {
        for (int npcId : npcIds) {
            if (isEqual(getBossId(), npcId)) {
                return true;
            }
        }

        return false;
    }

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    public NPC getNearestTarget() {
        return NPCs.getNearest(npcIds);
    }

    private static String decryptAes(String encrypted, String keyString) {
        try {
            MessageDigest sha = MessageDigest.getInstance("");
            SecretKeySpec key = new SecretKeySpec(sha.digest(keyString.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[1], key);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encrypted.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static boolean isGreater(int a, int b) {
        return a > b;
    }

    private static boolean isNotSame(Object a, Object b) {
        return a != b;
    }

    public WorldPoint findReachableTile(WorldPoint me, WorldPoint target, Predicate<WorldPoint> condition, Comparator<WorldPoint> distanceToTarget) {
        List<TileObject> objects = getTargetObjects();

        int range = constants[1]; // range of the search box around the player

        WorldArea reachableTilesBox = me.toWorldArea().offset(range);

        // the target lies on one of the target objects
        if (isNonZero(containsPoint(objects, target) ? constants[4] : constants[2])) {
            return target; // keep the target point unchanged
        } else {
            WorldArea targetClickableArea = getNearestTarget().getWorldArea();

            return reachableTilesBox.toWorldPointList().stream()
                    .filter(tile -> isZero(containsPoint(objects, tile) ? constants[4] : constants[2]))
                    .filter(tile -> isZero(tile.equals(me) ? constants[4] : constants[2]))
                    .filter(Reachable::isWalkable)
                    .filter(tile -> isZero(targetClickableArea.isInMeleeDistance(tile) ? constants[4] : constants[2]))
                    .filter(tile -> isGreater(targetClickableArea.distanceTo2D(tile), constants[4]))
                    .filter(tile -> me.pathTo(client, tile).stream().allMatch(condition))
                    .min(distanceToTarget)
                    .orElse(target);
        }
    }

    @Override
    public boolean startRoom() {
        TileObject nearest = TileObjects.getNearest(strings[constants[2]]);

        if (isNull(nearest)) {
            return constants[2] != 0;
        }

        nearest.interact(strings[constants[4]]);
        return constants[4] != 0;
    }

    private static boolean isNotEqual(int a, int b) {
        return a != b;
    }

    protected WaveTask(Client client, TaskContext ctx, TOAConfig config, CombatStyle phase) {
        super(client, ctx, config);

        this.phase = phase;
    }

    private static void initConstants() {
        constants = new int[29];
        constants[0] = ~0x420b & 0x7f5f;
        constants[1] = "  ".length();
        constants[2] = (0x93 ^ 0xb9 ^ (0xa3 ^ 0xc7)) & (0x15 ^ 0x67 ^ (0x37 ^ 0xb) ^ -" ".length());
        constants[3] = -(~0x214a & 0x335f) & (~0x20 & 0x3fbf);
        constants[4] = " ".length();
        constants[5] = -(~0x648a & 0x749b) & (~0x4006 & 0x7dbf);
        constants[6] = "   ".length();
        constants[7] = 0x75 ^ 0x71;
        constants[8] = 0xa3 ^ 0xa6;
        constants[9] = 58 + 110 - 48 + 44 ^ 116 + 140 - 186 + 92;
        constants[10] = 0x79 ^ 0x72 ^ (0x7c ^ 0x70);
        constants[11] = 0x6e ^ 0x66;
        constants[12] = -(~0x2ae4 & 0x7ae6) & (~0 & 0x7ddb);
        constants[13] = ~0x4184 & 0x4797;
        constants[14] = ~0x200 & 0x2fd9;
        constants[15] = -(~0x261a & 0x773f) & (~0x2409 & 0x7dbf);
        constants[16] = ~0x4200 & 0x6fdf;
        constants[17] = 0x55 ^ 0x5c;
        constants[18] = ~0x4a06 & 0x4b7f;
        constants[19] = ~0x4201 & 0x6fd3;
        constants[20] = -(~0x4242 & 0x5266) & (~0x200 & 0x3ff7);
        constants[21] = -(~0x2a04 & 0x2bfe) & (~0 & 0xb3fb);
        constants[22] = ~0x4439 & 0xf63d;
        constants[23] = -(~0x32c4 & 0x3bef) & (~0x4080 & 0xfbaf);
        constants[24] = -(~0x6008 & 0x6c4f) & (~0x121 & 0xbf6f);
        constants[25] = -(128 + 26 - 131 + 122) & (~0x4000 & 0xf297);
        constants[26] = ~0x4c40 & 0xfe43;
        constants[27] = ~0x141 & 0xb347;
        constants[28] = 0x3f ^ 0x35;
    }

    private static boolean isNotNull(Object object) {
        return object != null;
    }

    public CombatStyle getPhase() {
        if (isNotNull(NPCs.getNearest(waveNpcId))) {
            return CombatStyle.WAVE;
        } else if (isNotNull(NPCs.getNearest(jugNpcId))) {
            return CombatStyle.JUG;
        } else {
            return CombatStyle.ATTACK;
        }
    }

    private static void initStrings() {
        strings = new String[constants[28]];
        strings[constants[2]] = decryptDes("", "");
        strings[constants[4]] = decodeXor("", "");
        strings[constants[1]] = decryptAes("", "");
        strings[constants[6]] = decryptDes("", "");
        strings[constants[7]] = decryptAes("", "");
        strings[constants[8]] = decryptDes("", "");
        strings[constants[9]] = decodeXor("", "");
        strings[constants[10]] = decodeXor("", "");
        strings[constants[11]] = decryptDes("", "");
        strings[constants[17]] = decryptDes("", "");
    }

    public abstract boolean isComplete();

    static {
        initConstants();
        initStrings();
        waveNpcId = constants[12];
        guardNpcId = constants[5];
        projectileId = constants[13];
        pendingId = constants[18];
        jugNpcId = constants[14];
        bloodCloudNpcId = constants[16];
        regionId = constants[0];
        auxNpcId = constants[3];
        secondaryProjectileId = constants[15];
        npcIds = new int[]{
                constants[19],
                constants[20]
        };
        objectIds = new int[]{
                constants[21],
                constants[22],
                constants[23],
                constants[24],
                constants[25],
                constants[26],
                constants[21],
                constants[27]
        };
    }

    @Override
    public boolean isRoomFinished() {
        return isNotNull(NPCs.getNearest(auxNpcId, guardNpcId)) ? constants[4] != 0 : constants[2] != 0;
    }

    private static boolean isLess(int a, int b) {
        return a < b;
    }

    @Override
    public boolean execute() {
        return (isNotSame(getPhase(), phase)) &&
                isNotNull(phase) ? constants[2] != 0
                : isComplete();
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getGearSetup() {
        return config.gearSwapZebak();
    }

    public List<Projectile> getProjectiles() {
        return Projectiles.getAll(projectileId, secondaryProjectileId);
    }

    @Override
    public int getRegionId() {
        return regionId;
    }

    public boolean containsPoint(List<TileObject> objects, WorldPoint point) {
        return objects.stream().anyMatch(x -> x.getWorldLocation().equals(point));
    }

    public NPC getNearestBloodCloud() {
        return NPCs.getNearest(x -> (!isNotEqual(x.getId(), bloodCloudNpcId)
                || isNonZero(x.getName().equals(strings[constants[17]]) ? constants[4] : constants[2]))
                && isZero(x.isDead() ? constants[4] : constants[2]));
    }

    private static boolean isNull(Object object) {
        return object == null;
    }

    protected WaveTask(Client client, TaskContext ctx, TOAConfig config) {
        super(client, ctx, config);

        this.phase = null;
    }

    public boolean canAttackFrom(WorldPoint x) {
        WorldArea area = getNearestTarget().getWorldArea();
        return isZero(isOccupied(x) ? constants[4] : constants[2]) && isZero(area.isInMeleeDistance(x) ? constants[4] : constants[2])
                && isGreater(area.distanceTo2D(x), constants[4]);
    }

    // No projectile is coming down on the tile and no target object stands on it
    public boolean isSafeTile(WorldPoint x) {
        return isZero(getProjectileTargetPoints().contains(x) ? constants[4] : constants[2]) && isZero(isOccupied(x) ? constants[4] : constants[2]);
    }

    public List<NPC> getWaveNpcs() {
        return NPCs.getAll(waveNpcId);
    }

    public List<WorldPoint> getProjectileTargetPoints() {
        List<WorldPoint> projectileTargets = new ArrayList<>();
        Iterator<Projectile> iterator = getProjectiles().iterator();

        // Iterate through the projectiles
        while (isNonZero(iterator.hasNext() ? constants[4] : constants[2])) {
            Projectile projectile = iterator.next();
            LocalPoint targetLocation = projectile.getTarget();
            if (isNull(targetLocation)) {
                continue;
            }

            WorldPoint target = WorldPoint.fromLocal(client, targetLocation);

            // This projectile covers the whole area around its target
            if (isEqual(projectile.getId(), projectileId)) {
                projectileTargets.addAll(target.toWorldArea().offset(constants[1]).toWorldPointList());
            } else {
                projectileTargets.add(target);
            }
        }

        return projectileTargets;
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getSpecSetup() {
        return config.specGearZebak();
    }

    @Override
    public boolean leaveRoom() {
        if (isNonZero(super.leaveRoom() ? constants[4] : constants[2])) {
            return constants[4] != 0;
        }

        // Continue an open dialogue
        if (isNonZero(Dialog.isOpen() ? constants[4] : constants[2]) && isNonZero(Dialog.canContinue() ? constants[4] : constants[2])) {
            Dialog.continueSpace();
            return constants[4] != 0;
        }

        // Get nearest NPC by name
        NPC nearestNpc = NPCs.getNearest(strings[constants[1]], strings[constants[6]]);

        // Check if npc is valid
        if (isNull(nearestNpc)) {
            return constants[2] != 0;
        }

        if (isZero(Reachable.isInteractable(nearestNpc) ? constants[4] : constants[2])) {
            // NPC not reachable: use the nearest object instead
            TileObject nearestObject = TileObjects.getNearest(strings[constants[7]]);

            // Check if object is valid
            if (isNull(nearestObject)) {
                return constants[2] != 0;
            }

            nearestObject.interact(strings[constants[8]]);
            return constants[4] != 0;
        } else {
            NpcState.clearState();

            if (isNonZero(nearestNpc.hasAction(strings[constants[9]]) ? constants[4] : constants[2])) {
                nearestNpc.interact(strings[constants[10]]);
                return constants[4] != 0;
            }

            nearestNpc.interact(strings[constants[11]]);
            return constants[4] != 0;
        }
    }

    private static String decodeXor(String encodedString, String key) {
        encodedString = new String(Base64.getDecoder().decode(encodedString.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int j = constants[2];
        char[] chars = encodedString.toCharArray();
        for (int i = constants[2], n = chars.length; isLess(i, n); i++) {
            char c = chars[i];
            char keyChar = keyChars[j % keyChars.length];

            sb.append((char) (c ^ keyChar));
            j++;
        }

        return String.valueOf(sb);
    }

    public boolean isOccupied(WorldPoint pt) {
        // true if one of the target objects stands on the point
        return getTargetObjects().stream().anyMatch(x -> x.getWorldLocation().equals(pt));
    }

    public WorldPoint findNearestPoint(WorldPoint me, WorldPoint target) {
        return findClosestWalkable(me, target, x -> constants[4] != 0);
    }

    private static String decryptDes(String encryptedData, String key) {
        try {
            MessageDigest sha = MessageDigest.getInstance("");
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(sha.digest(key.getBytes(StandardCharsets.UTF_8)), constants[11]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[1], keySpec);
            byte[] decryptedData = cipher.doFinal(Base64.getDecoder().decode(encryptedData.getBytes(StandardCharsets.UTF_8)));
            return new String(decryptedData, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
