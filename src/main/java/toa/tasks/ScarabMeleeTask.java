package toa.tasks;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Actor;
import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Reachable;

@Singleton
@TaskDesc(name = "Attacking melee scarab", priority = 16, blocking = true)
public class ScarabMeleeTask extends SwarmTask
{
	@Inject
	protected ScarabMeleeTask(Client client, TaskContext ctx, TOAConfig config)
	{
		super(client, ctx, config, null);
	}

	private boolean nameMatched;

	@Override
	protected boolean isReady()
	{
		NPC scarab = NPCs.getNearest(npc -> {
			return isNonZero(List.of(stringConstants[intConstants[3]], stringConstants[intConstants[4]]).contains(npc.getName()) ? 1 : 0) && isZero(npc.isDead() ? 1 : 0);
		});
		if(isNull(scarab))
		{
			return intConstants[0] != 0;
		}
		nameMatched = scarab.getName().equals(stringConstants[intConstants[0]]);
		if(isZero(Reachable.isInteractable(scarab) ? 1 : 0))
		{
			int hasItem = intConstants[0];
			int[] itemIds = context.getItemIds(getGearSetup());
			for(int i = intConstants[0]; isLess(i, itemIds.length); i++)
			{
				if(isEqual(itemIds[i], intConstants[1]))
				{
					hasItem = intConstants[2];
				}
			}
			if(isZero(hasItem))
			{
				return intConstants[0] != 0;
			}
		}
		Actor interacting = Players.getLocal().getInteracting();
		if(isNotNull(interacting) && isNonZero(interacting.equals(scarab) ? 1 : 0))
		{
			return intConstants[2] != 0;
		}
		// Stay put while standing on a restricted tile or while out of melee range of the scarab
		Set tiles = getHazardTiles();
		WorldPoint worldLocation = Players.getLocal().getWorldLocation();
		if(isZero(tiles.isEmpty() ? 1 : 0) && (!isZero(tiles.contains(worldLocation) ? 1 : 0)
				|| isZero(scarab.getWorldArea().isInMeleeDistance(worldLocation) ? 1 : 0)))
		{
			return intConstants[2] != 0;
		}
		prepareAttack();
		scarab.interact(stringConstants[intConstants[2]]);
		return intConstants[2] != 0;
	}

	@Override
	public ConfigStorageBox<EquipmentSetup> getGearSetup()
	{
		return nameMatched ? config.kephriMelee() : config.kephriRanger();
	}

	private static String[] stringConstants;

	private static int[] intConstants;

	static
	{
		initIntConstants();
		initStringConstants();
	}

	// Base64-decodes the input, then XORs it with the repeating key
	private static String decodeXor(String string, String key)
	{
		string = new String(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder result = new StringBuilder();
		char[] chars = key.toCharArray();
		int j = intConstants[0];
		char[] str = string.toCharArray();
		int length = str.length;
		int index = intConstants[0];
		while (isLess(index, length))
		{
			char aChar = str[index];
			result.append((char) (aChar ^ chars[j % chars.length]));
			j++;
			index++;
		}
		return String.valueOf(result);
	}

	private static void initStringConstants()
	{
		stringConstants = new String[intConstants[5]];
		stringConstants[intConstants[0]] =
				decryptDes("", "");
		stringConstants[intConstants[2]] =
				decryptDes("", "");
		stringConstants[intConstants[3]] =
				decodeXor("", "");
		stringConstants[intConstants[4]] =
				decodeXor("", "");
	}

	private static void initIntConstants()
	{
		intConstants = new int[7];
		intConstants[0] = 0;
		intConstants[1] = 0x6A8B;
		intConstants[2] = +1;
		intConstants[3] = +2;
		intConstants[4] = +3;
		intConstants[5] = 4;
		intConstants[6] = 8;
	}

	// Decrypts a Base64 DES payload with a key derived from a digest of the second argument
	private static String decryptDes(final String s, final String s2)
	{
		try
		{
			SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), intConstants[6]), "DES");
			Cipher instance = Cipher.getInstance("DES");
			instance.init(intConstants[3], secretKeySpec);
			return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (final Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
	}

	private static boolean isLess(int a, int b)
	{
		return a < b;
	}

	private static boolean isEqual(int a, int b)
	{
		return a == b;
	}

	private static boolean isZero(int n)
	{
		return n == 0;
	}

	private static boolean isNonZero(int n)
	{
		return n != 0;
	}

	private static boolean isNull(Object o)
	{
		return o == null;
	}

	private static boolean isNotNull(Object o)
	{
		return o != null;
	}
}
