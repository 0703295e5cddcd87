package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.items.Inventory;

@TaskDesc(
		name = "Attacking Akkha Shadow",
		blocking = true,
		priority = 25
)
public class AttackShadowTask extends AkkhaTask
{
	private static String[] strings;

	static
	{
		strings = new String[3];
		strings[0] = decryptDigestKey("", "");
		strings[1] = decryptDes("", "");
		strings[2] = decryptDes("", "");
	}

	@Override
	public ConfigStorageBox<EquipmentSetup> getGearSetup()
	{
		return config.shadowAttackStyle();
	}

	@Override
	public ConfigStorageBox<EquipmentSetup> getSpecSetup()
	{
		return config.shadowAttackStyle();
	}

	@Override
	public boolean isUsingSpecialGear()
	{
		if (Inventory.contains(27291))
		{
			return true;
		}
		
		final Item weapon = Equipment.fromSlot(EquipmentInventorySlot.WEAPON);
		return weapon != null && weapon.getName().contains(strings[2])
			&& Combat.getMissingHealth() >= 20
			&& Combat.getSpecEnergy() > 80;
	}

	@Override
	public boolean execute()
	{
		if (isPaused() || getActionTrigger() == null)
		{
			return false;
		}
		final WorldPoint trigger = getActionTrigger().getWorldPoint(client);
		final NPC shadow = NPCs.getNearest(trigger, strings[0]);
		if (shadow == null || !isEngaged(shadow))
		{
			return false;
		}
		final Player player = Players.getLocal();
		if (player.getInteracting() == shadow
			&& !player.isMoving()
			&& shadow.distanceTo(player) > 3)
		{
			walkTo(shadow.getWorldLocation());
			return true;
		}
		prepareAttack();
		shadow.interact(strings[1]);

		return true;
	}

	@Inject
	protected AttackShadowTask(
		final Client client,
		final TaskContext taskContext,
		final TOAConfig config
	)
	{
		super(client, taskContext, config);
	}

	private static String decryptDes(String data, String key)
	{
		try
		{
			SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
				.digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, keySpec);
			return new String(cipher.doFinal(Base64.getDecoder()
				.decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	private static String decryptDigestKey(String data, String key)
	{
		try
		{
			SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
				.digest(key.getBytes(StandardCharsets.UTF_8)), "");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(Cipher.DECRYPT_MODE, keySpec);
			return new String(cipher.doFinal(Base64.getDecoder()
				.decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
}
