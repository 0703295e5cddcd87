package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Queue;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;

@TaskDesc(
		name = "Solving memory puzzle",
		blocking = true,
		priority = 200
)
public class MemoryPuzzleTask extends AkkhaTask
{
	private static String[] strings;
	private final EventTracker solverState;

	static {
		strings = new String[2];
		strings[0] = xorDecrypt("", "");
		strings[1] = xorDecrypt("", "");
	}

	@Override
	public void reset() {
		solverState.getQueue().clear();
	}

	@Override
	public boolean execute() {
		NPC currentNpc = getTargetNpc();
		if (currentNpc != null) {
			return false;
		}
		final Queue<ActionTrigger> actionQueue = solverState.getQueue();
		if (actionQueue.isEmpty()) {
			return false;
		}
		WorldPoint nextSpot = actionQueue.peek().getWorldPoint(
				client
		);
		if (nextSpot == null) {
			return false;
		}
		Player player = Players.getLocal();
		WorldPoint playerLocation = player.getWorldLocation();

		if (nextSpot.distanceTo(playerLocation) <= 1) {
			List<NPC> npcs = NPCs.getAll(npc ->
					npc.getName() != null
							&& npc.getName().toLowerCase().contains(strings[1])
							&& npc.getWorldLocation().equals(playerLocation)
			);

			if (npcs.isEmpty()) {
				return true;
			}
		}

		if (!Movement.isRunEnabled()) {
			Movement.toggleRun();
		}

		try {
			walkTo(nextSpot);
		} catch (NullPointerException err) {
			Log.info(strings[0]);
			err.printStackTrace();

			// Fall back to setting the destination directly
			Movement.setDestination(nextSpot);
		}
		return true;
	}

	@Inject
	protected MemoryPuzzleTask(
			final Client client,
			final TaskContext taskContext,
			final TOAConfig config,
			final EventTracker solverState
	)
	{
		super(client, taskContext, config);
		this.solverState = solverState;
	}

	private static String xorDecrypt(String data, String key) {
		data = new String(Base64.getDecoder()
				.decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder out = new StringBuilder();
		char[] keyChars = key.toCharArray();
		int keyIndex = 0;
		for (char c : data.toCharArray()) {
			out.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
			keyIndex++;
		}
		return String.valueOf(out);
	}
}
