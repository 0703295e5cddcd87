package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.InventoryID;
import net.runelite.api.Item;
import net.runelite.api.ItemContainer;
import net.runelite.api.NPC;
import net.runelite.api.TileObject;
import net.runelite.api.widgets.Widget;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.widgets.Dialog;
import net.unethicalite.api.widgets.Widgets;

@TaskDesc(
        name = "Looting chest room",
        priority = 1000,
        blocking = true
)
public class LootChestRoomTask extends BaseTask {
    private static final int widgetChildId;
    private static final int widgetGroupId;
    private static final int markerObjectId;
    private static final int chestObjectId;

    private static String[] encodedStrings;
    private static int[] constants;

    static {
    	initConstants();
		initEncodedStrings();
        widgetChildId = constants[5];
        chestObjectId = constants[12];
        markerObjectId = constants[3];
        widgetGroupId = constants[4];
    }

	private static void initEncodedStrings() {
		encodedStrings = new String[constants[20]];
		encodedStrings[constants[2]] = xorDecode("", "");
		encodedStrings[constants[1]] = decryptDes("", "");
		encodedStrings[constants[6]] = decryptDes("", "");
		encodedStrings[constants[7]] = xorDecode("", "");
		encodedStrings[constants[5]] = decryptWithDigestKey("", "");
		encodedStrings[constants[8]] = xorDecode("", "");
		encodedStrings[constants[9]] = xorDecode("", "");
		encodedStrings[constants[10]] = decryptDes("", "");
		encodedStrings[constants[11]] = decryptWithDigestKey("", "");
		encodedStrings[constants[16]] = decryptDes("", "");
		encodedStrings[constants[18]] = decryptDes("", "");
		encodedStrings[constants[19]] = decryptWithDigestKey("", "");
	}


    private boolean lootDone = false;


    @Inject
    protected LootChestRoomTask(Client client, TaskContext taskContext, TOAConfig config) {
        super(client, taskContext, config);
    }

    private static String xorDecode(String encoded,
			String key) {
		encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder sb = new StringBuilder();
		char[] keyArray = key.toCharArray();
		int keyIndex = constants[2];
		char[] encodedArray = encoded.toCharArray();

		int length = encodedArray.length;

		int i = constants[2];

		while (isLessThan(i , length)) {
            char pchar = (char)(encodedArray[i] ^ keyArray[keyIndex % keyArray.length]);
			sb.append(pchar);
			keyIndex++;

		i++;
      }

		return String.valueOf(sb);
	}

	@Override
    public int getRegionId()
    {
        return constants[0];
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getGearSetup() {
        return null;
    }

	private static boolean isLessThan(int left, int right) {
		return left < right;
	}

	private static boolean intEquals(int integer1, int integer2) {
		return integer1 == integer2;
	}

	private static boolean isNull(Object object) {
		return object == null;
	}

	private static boolean isLessOrEqual(int left, int right) {
		return left <= right;
	}

	private static boolean isNotNull(Object object) {
		return object != null;
	}

	private static boolean toBoolean(int b) {
		return b != 0;
	}

	private static String decryptDes(String base64Message, String digestKey) {
		try {
			// the digest is cut down to the DES key length
			SecretKeySpec keySpec = new SecretKeySpec(
					Arrays.copyOf(MessageDigest.getInstance("").digest(digestKey.getBytes(StandardCharsets.UTF_8)), constants[11]),
					"DES");
			Cipher instance = Cipher.getInstance("DES");
			instance.init(constants[6], keySpec);
			byte[] bytes = instance.doFinal(Base64.getDecoder().decode(base64Message.getBytes(StandardCharsets.UTF_8)));
			return new String(bytes, StandardCharsets.UTF_8);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static String decryptWithDigestKey(String base64Message, String digestKey) {
		try {
			SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(digestKey.getBytes(StandardCharsets.UTF_8)), "");
			Cipher instance = Cipher.getInstance("");
			instance.init(constants[6], keySpec);
			byte[] bytes = instance.doFinal(Base64.getDecoder().decode(base64Message.getBytes(StandardCharsets.UTF_8)));
			return new String(bytes, StandardCharsets.UTF_8);

}
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
}

	@Override
    public boolean leaveRoom()
    {
        if (Dialog.isViewingOptions())
        {
            Dialog.chooseOption(encodedStrings[constants[8]]);
            sleep(constants[8]);

            return true;
        }

        if (Dialog.canContinue())
        {
            Dialog.continueSpace();

            return true;
        }

        NPC npc = NPCs.getNearest(encodedStrings[constants[9]]);
        if (isNull(npc))
        {
            return false;
        }

        npc.interact(encodedStrings[constants[10]]);

        return true;
    }

    @Override
    public boolean execute()
    {
        Widget w = Widgets.get(widgetGroupId, widgetChildId);
        ItemContainer ic = client.getItemContainer(InventoryID.TOA_REWARD_CHEST);
        if (Widgets.isVisible(w) && isNotNull(ic))
        {
            // loot counts as done only if no slot holds an item id above 1
            boolean lootDone = constants[1] != 0;
            for (Item item : ic.getItems())
            {
                if (!isLessOrEqual(item.getId() , constants[1]))
                {
                    lootDone = constants[2] != 0;
                }
            }

            this.lootDone = lootDone & (constants[1] != 0);
			w.interact(encodedStrings[constants[2]]);
            return ((constants[1] != 0));
        }

        TileObject priorityObject
                = TileObjects.getNearest(y -> intEquals(y.getId(), constants[17]) && y.hasAction(encodedStrings[constants[18]]));
        TileObject lightCreatureBody = TileObjects.getNearest(t -> toBoolean(List.of(
                constants[13],
                constants[14],
                constants[15]
        ).contains(t.getId()) ? 1 : 0) && t.hasAction(encodedStrings[constants[16]]));
        TileObject chest = null;

        if (isNull(priorityObject) && isNull(lightCreatureBody))
        {
            chest = TileObjects.getNearest(x -> intEquals(x.getId(), constants[12]));

            if (isNull(chest))
            {
                chest = TileObjects.getNearest(x -> x.getName().toLowerCase().contains(encodedStrings[constants[11]]));
            }

            if (isNull(chest))
            {
                return constants[2] != 0;
            }

            chest.interact(encodedStrings[constants[1]], encodedStrings[constants[6]]);
        }
        else if (isNotNull(priorityObject))
        {
            priorityObject.interact(encodedStrings[constants[7]]);
        }
        else
        {
            lightCreatureBody.interact(encodedStrings[constants[5]]);
        }

        return constants[1] != 0;
    }

    @Override
    public boolean isRoomFinished()
    {
        return isNull(TileObjects.getNearest(x -> intEquals(x.getId(), constants[17]) && x.hasAction(encodedStrings[constants[19]]))) && toBoolean(lootDone ? 1 : 0);
    }

    @Override
    public boolean shouldSkipAttack()
    {
        return isNotNull(TileObjects.getNearest(markerObjectId));
    }

    @Override
    public void reset()
    {
        this.lootDone = constants[2] != 0;
    }

	private static void initConstants() {
		constants = new int[21];
		constants[0] = 14672;
		constants[1] = 1;
		constants[2] = 0;
		constants[3] = 44942;
		constants[4] = 771;
		constants[5] = 4;
		constants[6] = 2;
		constants[7] = 3;
		constants[8] = 5;
		constants[9] = 6;
		constants[10] = 7;
		constants[11] = 8;
		constants[12] = 46220;
		constants[13] = 44787;
		constants[14] = 44788;
		constants[15] = 44789;
		constants[16] = 9;
		constants[17] = 29994;
		constants[18] = 10;
		constants[19] = 11;
		constants[20] = 12;
	}
}
