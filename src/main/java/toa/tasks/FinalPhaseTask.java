package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Comparator;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.TileItem;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.TileItems;
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.game.Prices;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Going to final phase", priority = 1000, blocking = true)
public class FinalPhaseTask extends WardenTaskBase
{
	private static final int requiredBossId = 11755;
	private static final int finalPhaseAnimation = 9662;

	@Inject
	private EatFoodTask eatFoodTask;

	@Inject
	protected FinalPhaseTask(Client client, TaskContext ctx, TOAConfig config) {
		super(client, ctx, config);
	}

	@Override
	public ConfigStorageBox<EquipmentSetup> getGearSetup() {
		return null;
	}

	@Override
	public boolean execute()
	{
		NPC warden = getNearestWarden();

		if (warden != null && warden.getAnimation() != finalPhaseAnimation)
		{
			return false;
		}

		if (getBossId() != requiredBossId)
		{
			return false;
		}

		// handle low health first
		if (Combat.getCurrentHealth() < 55 && eatFoodTask.run())
		{
			return true;
		}

		// no room to pick anything up
		if (Inventory.isFull())
		{
			return false;
		}

		// untradable items are preferred over everything else
		TileItem bestItem = TileItems.getAll().stream()
			.filter(Reachable::isInteractable)
			.max(Comparator.comparingInt(item ->
				item.isTradable() ? Prices.getItemPrice(item.getId()) : Integer.MAX_VALUE
			))
			.orElse(null);

		if (bestItem == null)
		{
			return false;
		}

		bestItem.interact(decodedStrings[0]);
		return true;
	}

	private static String decodeString(String input, String xorKey) {
		input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

		StringBuilder result = new StringBuilder();
		char[] xorKeyBytes = xorKey.toCharArray();
		int keyIndex = 0;

		for (char c : input.toCharArray()) {
			result.append((char) (c ^ xorKeyBytes[keyIndex % xorKeyBytes.length]));
			keyIndex++;
		}

		return String.valueOf(result);
	}

	private static String[] decodedStrings;
	private static int[] constants;
	private static void initConstants() {
		constants = new int[6];
		constants[0] = 9662;
		constants[1] = 0;
		constants[2] = 11755;
		constants[3] = 55;
		constants[4] = 1;
		constants[5] = Integer.MAX_VALUE;

	}
	private static void initStrings() {
		decodedStrings = new String[constants[4]];
		decodedStrings[constants[1]] = decodeString("", "");

	}

	static {
		initConstants();
		initStrings();
	}

}
