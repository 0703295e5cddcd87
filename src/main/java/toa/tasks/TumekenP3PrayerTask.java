package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.List;

import net.runelite.api.NPC;
import net.runelite.api.Prayer;
import net.runelite.api.events.NpcSpawned;
import net.runelite.api.events.ProjectileSpawned;
import net.runelite.client.eventbus.Subscribe;

@TaskDesc(name = "Handling Tumeken P3 Prayers", priority = Integer.MAX_VALUE, register = true)
public class TumekenP3PrayerTask extends ToaPrayerTask
{
	/**
	 * Null until the first matching projectile or NPC spawn. It is never cleared, so the last
	 * protection chosen keeps being returned.
	 */
	private Prayer pendingPrayer = null;

	@Inject
	public TumekenP3PrayerTask(SquireAutoTOA plugin, TOAConfig config)
	{
		super(plugin, config);
	}

	@Subscribe
	public void onProjectileSpawned(ProjectileSpawned projectileSpawned)
	{
		// Checked before the known-id set, so this id always selects magic even if the set also
		// holds it.
		if (projectileSpawned.getProjectile().getId() == 2181)
		{
			pendingPrayer = Prayer.PROTECT_FROM_MAGIC;
		}
		else if (NpcState.projectileIds.contains(projectileSpawned.getProjectile().getId()))
		{
			pendingPrayer = Prayer.PROTECT_FROM_MISSILES;
		}
	}

	@Subscribe
	public void onNpcSpawned(NpcSpawned npcSpawned)
	{
		NPC npc = npcSpawned.getNpc();
		if (npc.getId() != 11744)
		{
			return;
		}

		// Any other graphic on this NPC falls back to missiles.
		pendingPrayer = npc.getGraphic() == 2186
			? Prayer.PROTECT_FROM_MAGIC
			: Prayer.PROTECT_FROM_MISSILES;
	}

	@Override
	public int getMapRegion()
	{
		return 15696;
	}

	@Override
	public boolean shouldPray() {
		return plugin.isNearestNpcOneOf(
				11762,
				11764
		);
	}

	@Override
	public PrayerMode getPrayerMode() {
		return PrayerMode.FLICK;
	}

	@Override
	public List<Prayer> getPrayers()
	{
		if (pendingPrayer == null)
		{
			// Only the attack prayer is returned until a protection has been chosen.
			return List.of(getAttackPrayer());
		}
		return List.of(getAttackPrayer(), pendingPrayer);
	}

	@Override
	public boolean isEnabled() {
		return shouldPray();
	}
}
