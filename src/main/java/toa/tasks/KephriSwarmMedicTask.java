package toa.tasks;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.events.ProjectileSpawned;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;

@TaskDesc(name = "Attacking kephri swarm (medic)", priority = 12, register = true, blocking = true)
public class KephriSwarmMedicTask extends SwarmTask
{
	private final Set<NPC> deadTargets = new HashSet<>();

	@Inject
	protected KephriSwarmMedicTask(final Client client, final TaskContext ctx, TOAConfig config)
	{
		super(client, ctx, config, AttackStyle.ATTACK);
	}

	private NPC lastTarget;

	@Subscribe
	public void onProjectileSpawned(final ProjectileSpawned event)
	{
		if (isEqual(event.getProjectile().getId(), intConstants[0]) && isNotNull(lastTarget))
		{
			deadTargets.add(lastTarget);
			lastTarget = null;
		}
	}

	private static String[] stringConstants;
	private static int[] intConstants;

	static
	{
		initIntConstants();
		initStringConstants();
	}

	private static boolean isEqual(int a, int b)
	{
		return a == b;
	}

	private static boolean isNotNull(Object o)
	{
		return o != null;
	}

	private static boolean isZero(int n)
	{
		return n == 0;
	}

	private static boolean isLess(int a, int b)
	{
		return a < b;
	}

	private static boolean isNull(Object o)
	{
		return o == null;
	}

	// Base64-decodes the input, then XORs it with the repeating key
	private static String decodeXor(String string, String key)
	{
		string = new String(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder result = new StringBuilder();
		char[] chars = key.toCharArray();
		int j = intConstants[1];
		char[] str = string.toCharArray();
		int length = str.length;
		int index = intConstants[1];
		while (isLess(index, length))
		{
			char aChar = str[index];
			result.append((char) (aChar ^ chars[j % chars.length]));
			j++;
			index++;
		}
		return String.valueOf(result);
	}

	private static void initIntConstants()
	{
		intConstants = new int[4];
		intConstants[0] = 1922;
		intConstants[1] = 0;
		intConstants[2] = +1;
		intConstants[3] = +2;
	}

	private static void initStringConstants()
	{
		stringConstants = new String[intConstants[3]];
		stringConstants[intConstants[1]] =
				decodeXor("", "");
		stringConstants[intConstants[2]] =
				decodeXor("", "");
	}

	@Override
	public ConfigStorageBox<EquipmentSetup> getGearSetup()
	{
		return config.gearSwapZebak();
	}

	@Override
	protected boolean isReady()
	{
		if(isNonZero(hasSpotAnim() ? 1 : 0))
		{
			return intConstants[1] != 0;
		}

		final NPC nearest = getNearestNpc();

		// Closest live swarm along the path that is not yet within melee distance of the reference NPC
		final NPC leastDist = NPCs.getAll(npc ->
				{
					return isNonZero(npc.getName().equals(stringConstants[intConstants[2]]) ? 1 : 0) && isZero(deadTargets.contains(npc) ? 1 : 0) && isZero(npc.isDead() ? 1 : 0) && isGreater(npc.distanceTo(nearest), intConstants[2]);
				}).stream()
				.filter(npc -> {
					return isZero(nearest.getWorldArea().isInMeleeDistance(npc.getWorldLocation()) ? 1 : 0);
				})
				.min(Comparator.comparingInt(npc -> npc.getWorldLocation().distanceToPath(client, Players.getLocal().getWorldLocation())))
				.orElse(null);

		if (isNull(leastDist))
		{
			return 0 != 0;
		}

		prepareAttack();

		leastDist.interact(stringConstants[intConstants[1]]);
		lastTarget = leastDist;

		return isZero(isExecuting() ? 1 : 0) && isZero(hasSpotAnim() ? 1 : 0);
	}

	private static boolean isNonZero(int n)
	{
		return n != 0;
	}

	private static boolean isGreater(int a, int b)
	{
		return a > b;
	}
}
