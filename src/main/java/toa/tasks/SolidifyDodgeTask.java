package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.List;

import net.runelite.api.Client;
import net.runelite.api.Projectile;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.ProjectileSpawned;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.Projectiles;
import net.unethicalite.api.movement.Movement;

@TaskDesc(name = "Dodging Solidify Attack", priority = 30, blocking = true, register = true)
public class SolidifyDodgeTask extends WardenTaskBase
{
	private static final int projectileId = 2210;

	private WorldPoint lastPlayerTile;

	@Inject
	private MoveToSafespotTask safespotTask;

	@Inject
	protected SolidifyDodgeTask(Client client, TaskContext ctx, TOAConfig config)
	{
		super(client, ctx, config);
	}

	@Override
	public boolean execute()
	{
		List<Projectile> projs = Projectiles.getAll(projectileId);

		if (projs.isEmpty())
		{
			lastPlayerTile = null;
			return false;
		}

		if (lastPlayerTile == null)
		{
			return false;
		}

		WorldPoint dest = lastPlayerTile.dy(1);

		// check if we're already standing one tile north of the last seen location
		if (dest.equals(Players.getLocal().getWorldLocation()))
		{
			return false;
		}

		Movement.setDestination(dest);
		safespotTask.sleep(2);
		lastPlayerTile = null;
		return true;
	}

	@Override
	public void reset()
	{
		lastPlayerTile = null;
	}

	@Override
	public ConfigStorageBox<EquipmentSetup> getGearSetup() {
		return null;
	}

	@Subscribe
	public void onProjectileSpawned(ProjectileSpawned event)
	{
		if (event.getProjectile().getId() == projectileId)
		{
			lastPlayerTile = Players.getLocal().getWorldLocation();
		}
	}
}
