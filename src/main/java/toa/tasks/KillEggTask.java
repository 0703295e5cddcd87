package toa.tasks;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Point;
import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;

@TaskDesc(name = "Killing annoying egg", priority = 20, register = true, blocking = true)
public class KillEggTask extends SwarmTask
{
	private static final Point eggPoint = new Point(31, 36);

	@Inject
	public KillEggTask(Client client, TaskContext taskContext, TOAConfig config)
	{
		super(client, taskContext, config);
	}

	@Override
	protected boolean isReady()
	{
		if (isExecuting() || hasSpotAnim())
		{
			sleep(4);
			return false;
		}
		else
		{

			WorldPoint eggTile = toWorldPoint(eggPoint);
			NPC egg = NPCs.getAll(npc -> npc.getName().toLowerCase().contains(strings[3]) && npc.hasAction(strings[4])
							&& npc.getWorldLocation().equals(eggTile) && npc.getId() == eggId && !npc.isDead())
					.stream()
					.findFirst()
					.orElse(null);

			if (isNull(egg))
			{
				return false;
			}

			if (egg.getWorldArea().offset(2).contains(Players.getLocal()))
			{
				return false;
			}

			Set<WorldPoint> hazards = getHazardTiles();

			WorldArea offset = egg.getWorldArea().offset(1);

			if (hazards.stream()
					.anyMatch(hazard -> egg.getWorldArea().offset(1).contains(hazard)))
			{
				WorldPoint goodTile = offset.toWorldPointList().stream()
						.filter(worldPoint -> worldPoint.toWorldArea().isInMeleeDistance(egg.getWorldLocation()))
						.filter(worldPoint -> !hazards.contains(worldPoint))
						.findFirst()
						.orElse(null);

				if (isNull(goodTile))
				{
					return false;
				}

				Movement.setDestination(goodTile);
				return false;
			}

			prepareAttack();

			Item scarabSword = Inventory.getFirst(item -> item.getName().toLowerCase().contains(strings[2]));

			if (isNotNull(scarabSword))
			{
				scarabSword.interact(strings[0]);
			}

			egg.interact(strings[1]);

			return true;
		}
	}

	private static void initStrings()
	{
		strings = new String[5];
		strings[0] = _decryptAES("", "");
		strings[1] = _vigenere("", "");
		strings[2] = _decryptDES("", "");
		strings[3] = _decryptAES("", "");
		strings[4] = _decryptDES("", "");
	}

	static
	{
		initStrings();
		eggId = 11728;
	}

	private static String _decryptAES(String encrypted, String key)
	{
		try
		{
			SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(Cipher.DECRYPT_MODE, secretKey);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	private static String _vigenere(String base64, String pass)
	{
		base64 = new String(Base64.getDecoder().decode(base64.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder result = new StringBuilder();
		char[] passChars = pass.toCharArray();
		int passIndex = 0;
		for (char c : base64.toCharArray())
		{
			result.append((char) (c ^ passChars[passIndex % passChars.length]));
			passIndex++;
		}
		return String.valueOf(result);
	}

	private static boolean isNull(Object j)
	{
		return j == null;
	}

	private static String[] strings;

	private static boolean isNotNull(Object c)
	{
		return c != null;
	}

	private static String _decryptDES(String encrypted, String key)
	{
		try
		{
			SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), 64/8), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, secretKey);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	private static final int eggId;
}
