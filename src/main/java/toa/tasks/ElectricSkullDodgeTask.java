package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.Comparator;
import java.util.stream.Stream;

import net.runelite.api.Client;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GraphicsObjectCreated;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Dodging electric skull", priority = 30, blocking = true, register = true)
public class ElectricSkullDodgeTask extends WardenTaskBase
{
	private WorldPoint skullTile;
	private int skullExpiryTick;

	// gfx ids
	private static final int skullGraphicId = 1447;
	private static final int skullClearGraphicId = 2198;

	@Inject
	protected ElectricSkullDodgeTask(Client client, TaskContext ctx, TOAConfig config)
	{
		super(client, ctx, config);
	}

	@Override
	public ConfigStorageBox<EquipmentSetup> getGearSetup() {
		return null;
	}

	@Override
	public void reset()
	{
		super.reset();
		skullTile = null;
	}

	@Override
	public boolean execute()
	{
		if (skullTile == null || client.getTickCount() > skullExpiryTick)
		{
			skullTile = null;
			return false;
		}

		int distance = skullTile.distanceTo(Players.getLocal().getWorldLocation());

		if (distance == 1 || distance > 4)
		{
			return true;
		}

		delay(35);

		// find the closest tile adjacent to skull tile
		WorldPoint destination = findNearestAdjacentTile();

		// if there is no open adjacent tile, go to the closest walkable tile near us
		if (destination == null)
		{
			destination = findNearestTileInArea();

			if (destination == null)
			{
				return false;
			}
		}

		Movement.setDestination(destination);
		return true;
	}

	/**
	 * Finds the closest walkable tile adjacent to the skull tile that is not under the warden.
	 *
	 * @return The nearest safe tile adjacent to the skull
	 */
	private WorldPoint findNearestAdjacentTile()
	{
		WorldPoint[] adjacentTiles = {
			skullTile.dx(-1),
			skullTile.dx(1),
			skullTile.dy(-1),
			skullTile.dy(1)
		};

		return Stream.of(adjacentTiles)
			.filter(tile -> !tile.equals(skullTile))
			.filter(tile -> !getNearestWarden().getWorldArea().contains(tile))
			.filter(Reachable::isWalkable)
			.min(Comparator.comparingDouble(tile ->
				tile.distanceToHypotenuse(Players.getLocal().getWorldLocation())))
			.orElse(null);
	}

	/**
	 * Finds the closest walkable tile around the player that is more than 4 tiles from the skull.
	 *
	 * @return The nearest walkable tile away from the skull
	 */
	private WorldPoint findNearestTileInArea()
	{
		return Players.getLocal().getWorldLocation().createWorldArea(3).toWorldPointList().stream()
			.filter(tile -> tile.distanceTo(skullTile) > 4)
			.filter(Reachable::isWalkable)
			.min(Comparator.comparingInt(tile ->
				tile.distanceTo(Players.getLocal())))
			.orElse(null);
	}

	@Subscribe
	public void onGraphicsObjectCreated(GraphicsObjectCreated event)
	{
		WorldPoint eventTile = WorldPoint.fromLocal(client, event.getGraphicsObject().getLocation());

		if (event.getGraphicsObject().getId() == skullGraphicId)
		{
			// ignore if its not near us
			if (eventTile.distanceTo(Players.getLocal()) > 4)
			{
				return;
			}

			skullTile = eventTile;
			skullExpiryTick = client.getTickCount() + 5;
		}
		else if (event.getGraphicsObject().getId() == skullClearGraphicId)
		{
			// check if clear graphic is on our skull tile
			if (eventTile.equals(skullTile))
			{
				skullTile = null;
			}
		}
	}
}
