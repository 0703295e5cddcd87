package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(
		name = "Luring Akkha to Quadrant"
)
public class LureAkkhaTask extends AkkhaTask {
	private final EventTracker luringState;
	private final SquireAutoTOA toaController;
	private static String[] strings;

	static {
		strings = new String[1];
		strings[0] = decryptDes("", "");
	}

	@Override
	public boolean execute() {
		if (isPaused()) {
			return false;
		}
		List<NPC> spawnedNpcs = getSpawnedNpcs();
		NPC currentNpc = getTargetNpc();
		if (currentNpc == null) {
			return false;
		}

		if (
				(isEngaged(currentNpc) && spawnedNpcs.size() == 4)
						|| isBlocked()
		) {
			return false;
		}

		WorldPoint playerPos = Players.getLocal().getWorldLocation();

		// Pick the walkable tile furthest from its nearest matching NPC
		WorldPoint targetSpot =
				playerPos
						.createWorldArea(10)
						.toWorldPointList()
						.stream()
						.filter(spot -> {
							NPC npc = findNearestNpc(spot);
							return npc != null && npc.distanceTo(spot) > 10;
						})
						.filter(spot -> Reachable.isWalkable(spot.getWorldLocation()))
						.max(Comparator.comparingDouble(value ->
								value
										.getWorldLocation()
										.distanceToHypotenuse(
												findNearestNpc(value.getWorldLocation())
														.getWorldLocation()
										)
						))
						.orElse(null);

		if (targetSpot == null) {
			return false;
		}

		final int approachDistance = (isEngaged(currentNpc)) ? 4 : 1;

		if (isEngaged(currentNpc) && currentNpc.distanceTo(playerPos) > 3 && config.keepBack()) {
			Movement.setDestination(currentNpc.getWorldLocation());
			return true;
		}

		if (playerPos.distanceTo(targetSpot.getWorldLocation()) < approachDistance) {
			return false;
		}

		if (luringState.isActive()
				&& spawnedNpcs.stream().allMatch(npc -> npc.getAnimation() == -1)) {
			return true;
		}

		toaController.setPaused(false);
		walkTo(targetSpot.getWorldLocation());
		return true;
	}

	@Inject
	protected LureAkkhaTask(
			final Client client,
			final TaskContext taskContext,
			final TOAConfig config,
			final EventTracker luringState,
			final SquireAutoTOA toaController
	) {
		super(client, taskContext, config);
		this.luringState = luringState;
		this.toaController = toaController;
	}

	private NPC findNearestNpc(WorldPoint spot) {
		return NPCs.getNearest(
				spot,
				strings[0]
		);
	}

	private static String decryptDes(String data, String key) {
		try {
			SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
					.digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, keySpec);
			return new String(cipher.doFinal(Base64.getDecoder()
					.decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
