/*
 * Steers the local player around moving wave NPCs each time isComplete is polled, returning true
 * only when it has just issued a movement. Whether any wave NPC has orientation 0 decides the
 * dodge direction: it sets which rows count as ahead of the player and the sign of every Y step.
 * With no wave ahead, it walks back toward a fixed anchor if more than 7 tiles away. With a wave
 * in the player's column, it records that row in NpcState and then picks a safe tile near the
 * anchor past the wave, or steps along Y when the wave is adjacent.
 */
package toa.tasks;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.coords.RegionPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Dodging wave", priority = 150, blocking = true)
public class DodgingWaveTask extends WaveTask
{
	/**
	 * Region-relative point turned into a world point on each use by nearestLocalPoint; the 7- and
	 * 6-tile limits below are measured from it.
	 */
	private static final RegionPoint anchor = new RegionPoint(27, 33, 0, 15700);

	@Inject
	protected DodgingWaveTask(Client client, TaskContext taskContext, TOAConfig config)
	{
		super(client, taskContext, config, CombatStyle.WAVE);
	}

	/**
	 * Also true when there are no wave NPCs, since noneMatch on an empty stream returns true.
	 */
	private boolean noNpcOrientedZero()
	{
		return getWaveNpcs().stream().noneMatch(npc -> npc.getOrientation() == 0);
	}

	private int distanceToAnchor(WorldPoint worldPoint)
	{
		return worldPoint.distanceTo(nearestLocalPoint(anchor));
	}

	@Override
	public boolean isComplete()
	{
		Player player = Players.getLocal();
		List<NPC> waveNpcs = getWaveNpcs();
		List<TileObject> targetObjects = getTargetObjects();

		// With no NPC at orientation 0, only rows at or below the player's Y count; otherwise rows
		// at or above. The nearest by 2D distance wins, and ties keep the first in list order.
		NPC nearestWave = noNpcOrientedZero() ? waveNpcs.stream()
			.filter(npc -> npc.getWorldY() <= player.getWorldY())
			.min(Comparator.comparingInt(npc -> npc.getWorldLocation().distanceTo2D(player.getWorldLocation())))
			.orElse(null) :
			waveNpcs.stream()
				.filter(npc -> npc.getWorldY() >= player.getWorldY())
				.min(Comparator.comparingInt(npc -> npc.getWorldLocation().distanceTo2D(player.getWorldLocation())))
				.orElse(null);

		if (nearestWave == null)
		{
			// For example, 9 tiles from the anchor means walking back while avoiding target-object
			// tiles.
			if (distanceToAnchor(Players.getLocal().getWorldLocation()) > 7)
			{
				walkTo(nearestLocalPoint(anchor), point -> !containsPoint(targetObjects, point));
				return true;
			}
			return false;
		}

		List<NPC> sameRowTargets = waveNpcs.stream()
			.filter(npc -> npc.getWorldY() == nearestWave.getWorldY())
			.collect(Collectors.toList());
		final WorldArea zebakArea = getNearestTarget().getWorldArea();
		final int zebakEdge = zebakArea.getX() + zebakArea.getWidth();
		// No NPC of the nearest row stands in the player's column
		if (sameRowTargets.stream().noneMatch(npc -> npc.getWorldX() == player.getWorldX()))
		{
			// For example, a target area at x=100 with width 5 gives an edge of 105, and a player
			// at x=110 is 5 away, so the result is false.
			return Math.abs(zebakEdge - player.getWorldX()) > 8;
		}

		NpcState.setHiddenNpcs(sameRowTargets);

		int offset = noNpcOrientedZero() ? 1 : -1;

		if (nearestWave.distanceTo(player) > 3)
		{
			WorldPoint playerLocation = Players.getLocal().getWorldLocation();
			// Already in a column whose tiles are all safe and close to the anchor
			if (playerLocation.toWorldArea().offset(1).toWorldPointList().stream()
				.filter(tile -> tile.getWorldX() == playerLocation.getWorldX())
				.allMatch(tile -> isSafeTile(tile) && distanceToAnchor(tile) <= 7))
			{
				return false;
			}

			// offset(6) widens the anchor tile into a 13x13 square. The candidate tile and the
			// tiles directly above and below it must be walkable and free of target objects. The
			// nearest survivor to the player is chosen.
			WorldPoint dodgeTile = nearestLocalPoint(anchor).toWorldArea().offset(6).toWorldPointList().stream()
				.filter(tile -> distanceToAnchor(tile) <= 6)
				.filter(tile -> noNpcOrientedZero()
					? tile.getWorldY() > nearestWave.getWorldY()
					: tile.getWorldY() < nearestWave.getWorldY())
				.filter(tile -> tile.toWorldArea().offset(1).toWorldPointList().stream()
					.filter(neighbour -> neighbour.getWorldX() == tile.getWorldX())
					.noneMatch(neighbour -> containsPoint(targetObjects, neighbour)))
				.filter(tile -> tile.toWorldArea().offset(1).toWorldPointList().stream()
					.filter(neighbour -> neighbour.getWorldX() == tile.getWorldX())
					.allMatch(Reachable::isWalkable))
				.filter(this::isSafeTile)
				.filter(Reachable::isWalkable)
				.min(Comparator.comparingInt(tile -> tile.distanceTo(player)))
				.orElse(null);

			if (dodgeTile == null)
			{
				return false;
			}

			// Recorded even when the player already stands on it, so the point stays current.
			NpcState.setCurrentPoint(dodgeTile);

			if (!dodgeTile.equals(playerLocation))
			{
				walkTo(dodgeTile, tile -> !containsPoint(targetObjects, tile));
				return true;
			}
			return false;
		}

		// A wave two or three tiles away needs no action yet.
		if (nearestWave.distanceTo(player) > 1)
		{
			return false;
		}
		// If offset is 1, a standing player steps to Y+1, and a moving one is sent to Y-2, back
		// past the start tile.
		if (!player.isMoving())
		{
			Movement.walkTo(player.getWorldLocation().dy(offset));
		}
		else
		{
			Movement.walkTo(player.getWorldLocation().dy(offset * -2));
		}
		return true;
	}
}
