package toa.tasks;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import net.runelite.api.Client;
import net.runelite.api.GameObject;
import net.runelite.api.Point;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GraphicsObjectCreated;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.movement.Movement;

@TaskDesc(name = "Moving to safespot", priority = 25, blocking = true, register = true)
@Singleton
public class MoveToSafespotTask extends WardenTaskBase
{
	private static final Point primarySafespot = new Point(28, 37);
	private static final Point secondarySafespot = new Point(30, 37);

	private static final Point fallbackSafespot = new Point(29, 38);

	private Point activeSafespot;

	private int pendingMoveTicks = 0;

	private static final int moveGraphicId = 2236;
	private static final int safeGraphicId = 2235;

	@Inject
	protected MoveToSafespotTask(Client client, TaskContext ctx, TOAConfig config)
	{
		super(client, ctx, config);
	}

	@Override
	public boolean execute()
	{
		WorldPoint primary = toWorldPoint(primarySafespot);

		// while a move is pending, head for the safespot chosen by the last graphic
		if (pendingMoveTicks > 0)
		{
			pendingMoveTicks--;

			if (activeSafespot == fallbackSafespot)
			{
				// wait for the first ticks before moving to the fallback safespot
				if (pendingMoveTicks > 4)
				{
					return false;
				}
			}

			primary = toWorldPoint(activeSafespot);
		}

		// if we are on the target safespot, do nothing
		if (client.getLocalPlayer().getWorldLocation().equals(primary))
		{
			return false;
		}

		final WorldPoint target = primary;

		// if a game object occupies the target tile, do nothing
		if (TileObjects.getAll(to -> to instanceof GameObject && ((GameObject) to).getWorldArea().contains(target)).size() > 0)
		{
			return false;
		}

		Movement.setDestination(primary);
		return true;
	}

	@Override
	public void reset()
	{
		super.reset();
		activeSafespot = null;
		pendingMoveTicks = 0;
	}

	@Subscribe
	public void onGraphicsObjectCreated(GraphicsObjectCreated event)
	{
		int eventId = event.getGraphicsObject().getId();

		if (eventId != moveGraphicId && eventId != safeGraphicId)
		{
			return;
		}

		WorldPoint eventTile = WorldPoint.fromLocal(client, event.getGraphicsObject().getLocation());
		WorldPoint safe = toWorldPoint(primarySafespot);

		if (eventTile.equals(safe))
		{
			// the move graphic keeps the move pending for 6 ticks, the other one for 10
			if (eventId == moveGraphicId)
			{
				pendingMoveTicks = 6;
			}
			else
			{
				pendingMoveTicks = 10;
			}

			// set last move point based on graphic id
			this.activeSafespot = eventId == moveGraphicId ? secondarySafespot : fallbackSafespot;
		}
	}

	@Override
	public ConfigStorageBox<EquipmentSetup> getGearSetup() {
		return null;
	}
}
