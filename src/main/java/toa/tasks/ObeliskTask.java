package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.TileObject;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.movement.Reachable;
import net.unethicalite.api.widgets.Dialog;

public abstract class ObeliskTask extends BaseTask {

	private static final int objectId = 44942;
	protected static final List<Integer> ufoObjectIds = List.of(45750, 45751);
	private static final int regionId = 15184;
	private static final int lootRoomRegionId = 14672;
	private static final int extraId = 11690;

	@Inject
	protected ObeliskTask(Client client, TaskContext ctx, TOAConfig config) {
		super(client, ctx, config);
	}

	@Override
	public int getRegionId() {
		return regionId;
	}

	protected boolean isNothingNearby() {
		return NPCs.getNearest(stringTable[0]) == null && NPCs.getNearest(npc ->
			npc.getName().contains(stringTable[8]) && (npc.hasAction(stringTable[9]) || npc.getAnimation() == 9670)) == null;
	}

	@Override
	public boolean shouldSkipAttack() {
		if (isInMapRegion(lootRoomRegionId)) {
			return true;
		}
		TileObject obelisk = TileObjects.getNearest(objectId);
		return obelisk != null;
	}

	public boolean hasNoNpcNearby() {
		return NPCs.getNearest(stringTable[1]) == null;
	}

	@Override
	public boolean leaveRoom() {
		NPC npc = NPCs.getNearest(stringTable[2]);
		if (npc == null || !Reachable.isInteractable(npc)) {
			TileObject obj = TileObjects.getNearest(stringTable[3]);
			if (obj != null) {
				obj.interact(stringTable[4]);
				return true;
			}
			return false;
		}

		if (Dialog.canContinue()) {
			Dialog.continueSpace();
			return true;
		}

		if (npc.hasAction(stringTable[5])) {
			npc.interact(stringTable[6]);
		} else {
			npc.interact(stringTable[7]);
		}
		return true;
	}

	@Override
	public ConfigStorageBox<EquipmentSetup> getGearSetup() {
		return config.obeliskGear();
	}

    // Constant pool used for table indices and decryption parameters
    private static int[] intConstants;

    static {
        initIntConstants();
    }

    // Decrypted string table, filled once during class initialization
    private static String[] stringTable;

    static {
        initStringTable();
    }

    private static void initIntConstants() {
        intConstants = new int[18];
        intConstants[0] = 15184;
        intConstants[1] = 14672;
        intConstants[2] = 1;
        intConstants[3] = 0;
        intConstants[4] = 44942;
        intConstants[5] = 2;
        intConstants[6] = 3;
        intConstants[7] = 4;
        intConstants[8] = 5;
        intConstants[9] = 6;
        intConstants[10] = 7;
        intConstants[11] = 8;
        intConstants[12] = 9;
        intConstants[13] = 9670;
        intConstants[14] = 11690;
        intConstants[15] = 45750;
        intConstants[16] = 45751;
        intConstants[17] = 10;
    }

    private static void initStringTable() {
        stringTable = new String[intConstants[17]];
        stringTable[intConstants[3]] = decryptWithKey("", "");
        stringTable[intConstants[2]] = decryptXor("", "");
        stringTable[intConstants[5]] = decryptXor("", "");
        stringTable[intConstants[6]] = decryptXor("", "");
        stringTable[intConstants[7]] = decryptWithKey("", "");
        stringTable[intConstants[8]] = decryptWithKey("", "");
        stringTable[intConstants[9]] = decryptXor("", "");
        stringTable[intConstants[10]] = decryptXor("", "");
        stringTable[intConstants[11]] = decryptDes("", "");
        stringTable[intConstants[12]] = decryptWithKey("", "");
    }

    // XOR decryption function
    private static String decryptXor(String str, String key) {
        str = new String(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyArray = key.toCharArray();
        int index = intConstants[3];
        for (char c : str.toCharArray()) {
            result.append((char) (c ^ keyArray[index % keyArray.length]));
            index++;
        }
        return String.valueOf(result);
    }

    // DES decryption function
    private static String decryptDes(String encrypted, String key) {
        try {
            byte[] keyBytes = MessageDigest.getInstance(new String(new char[0])).digest(key.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(keyBytes, intConstants[11]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants[5], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Key-based decryption function
    private static String decryptWithKey(String encrypted, String key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance(new String(new char[0])).digest(key.getBytes(StandardCharsets.UTF_8)), new String(new char[0]));
            Cipher cipher = Cipher.getInstance(new String(new char[0]));
            cipher.init(intConstants[5], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
