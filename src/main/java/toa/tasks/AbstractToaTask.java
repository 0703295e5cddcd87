/*
 * Defines the shared room logic for one region of the raid, identified by region 15698. startRoom
 * picks the matching object farthest north, then farthest east, while leaveRoom first defers to
 * the base class and only then falls back to a nearby object. A room counts as active while the
 * base class reports one of four boss ids, and as finished once NPC 11704 is near or the tracked
 * bit value reaches 200. Every object name and action comes from a strings table filled once at
 * class load.
 */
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
import net.runelite.api.NPC;
import net.runelite.api.TileObject;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.TileObjects;

public abstract class AbstractToaTask extends BaseTask {

    protected static final int regionId = 15698;
    protected static final int npcTypeId = 11704;
    protected static final int widgetTypeId = 27295;
    private static final int targetBitValue = 200;
    protected static final int[] bossIds = new int[]{11700, 11701, 11702, 11703};
    // Decoded once at class load; the indices are fixed by the methods below
    private static String[] strings;

    static {
        strings = new String[4];
        strings[0] = xorDecode("", "");
        strings[1] = xorDecode("", "");
        strings[2] = decryptDes("", "");
        strings[3] = xorDecode("", "");
    }

    @Override
    public int getRegionId() {
        return regionId;
    }

    protected AbstractToaTask(Client client, TaskContext ctx, TOAConfig config) {
        super(client, ctx, config);
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getGearSetup() {
        return config.mageGearAkkha();
    }

    @Override
    public boolean leaveRoom() {
        if (super.leaveRoom()) return true;

        TileObject obj = TileObjects.getNearest(strings[2]);
        if (obj == null) return false;

        obj.interact(strings[3]);
        return true;
    }

    @Override
    public boolean startRoom() {
        // When several objects match, this takes the one with the highest world Y, and breaks a
        // tie with the highest X. For example, of (10,5) and (12,5) it picks (12,5).
        TileObject object = TileObjects.getAll(strings[0]).stream()
                .max(Comparator.comparingInt(TileObject::getWorldY)
                        .thenComparing(TileObject::getWorldX))
                .orElse(null);

        if (object == null) return false;

        object.interact(strings[1]);
        return true;
    }

    @Override
    public boolean isRoomFinished() {
        NPC npc = NPCs.getNearest(npcTypeId);
        // Either condition is enough on its own, so the room is done even if the bit value has not
        // yet reached 200.
        if (npc != null || getBitValue() == targetBitValue) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isRoomActive() {
        // Linear scan of the four ids. getBossId is called once per id checked.
        for (int value : bossIds) {
            if (getBossId() == value) {
                return true;
            }
        }
        return false;
    }

    private static String xorDecode(String data, String key) {
        // Base64-decodes first, then XORs each char with the key cycled by position. With a 3-char
        // key, the fourth char uses keyChars[0].
        data = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        int keyIndex = 0;

        char[] keyChars = key.toCharArray();
        for (char c : data.toCharArray()) {
            result.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(result);
    }

    private static String decryptDes(String data, String key) {
        try {
            // The key is hashed and the digest is cut to its first 8 bytes, which is the key size
            // DES takes.
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
