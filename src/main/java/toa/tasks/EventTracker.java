/*
 * Keeps game state from client events for callers: a FIFO queue of ActionTrigger values built from
 * object spawns, a set of objects with id 45455, a list of NPCs with id 11708, the latest NPC with
 * one of three ids, and an active flag set by chat text. Object spawns add triggers and stamp
 * spawnTick. Graphics events with ids 2256–2259 remove the head of the queue, at most once per
 * throttle window. NPC spawns, a matching chat message and the LOADING state empty the queue. The
 * getters return the live collections, so callers see each change as events arrive.
 */
package toa.tasks;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;
import javax.inject.Singleton;

import net.runelite.api.Client;
import net.runelite.api.GameObject;
import net.runelite.api.GameState;
import net.runelite.api.GraphicsObject;
import net.runelite.api.NPC;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.events.GameObjectDespawned;
import net.runelite.api.events.GameObjectSpawned;
import net.runelite.api.events.GameStateChanged;
import net.runelite.api.events.GraphicsObjectCreated;
import net.runelite.api.events.NpcDespawned;
import net.runelite.api.events.NpcSpawned;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.TileObjects;

@Singleton
public class EventTracker {

	/**
	 * Triggers in spawn order; onGraphicsCreated removes the head, and Queue.remove throws on an
	 * empty queue, so that call is guarded by isEmpty.
	 */
	private final Queue<ActionTrigger> queue = new LinkedList<>();
	private final Set<TileObject> tileObjects = new HashSet<>();
	private final List<NPC> npcs = new ArrayList<>();
	private GameObject trackedObject;
	public static final int targetObjectId = 45468;
	@Inject
	private Client client;
	private NPC targetNpc;
	private boolean active = false;
	/**
	 * Tick of the latest object spawn that added a trigger; graphics in that tick or the next one
	 * never remove anything.
	 */
	private int spawnTick;
	private final static int tileObjectId = 45455;

	private int lastActionTick;

	public Queue<ActionTrigger> getQueue() {
		return queue;
	}

	public NPC getTargetNpc() {
		return targetNpc;
	}

	public Set<TileObject> getTileObjects() {
		return tileObjects;
	}

	public List<NPC> getNpcs() {
		return npcs;
	}

	@Subscribe
	public void onNpcDespawned(NpcDespawned event) {
		if (event.getNpc().getId() == 11708) {
			// List.remove uses equals and drops the first matching entry; a despawn of an NPC
			// never added changes nothing.
			npcs.remove(event.getNpc());
		}
	}

	@Subscribe
	public void onGraphicsCreated(GraphicsObjectCreated event) {
		GraphicsObject graphicsObject = event.getGraphicsObject();
		WorldPoint worldPoint = WorldPoint.fromLocal(client, graphicsObject.getLocation());
		int tick = client.getTickCount();

		int id = event.getGraphicsObject().getId();
		if (id == 2259 ||
				id == 2258 ||
				id == 2257 ||
				id == 2256) {
			// Both gaps must exceed one tick: with lastActionTick 100 and spawnTick 95, a graphic
			// at tick 101 is ignored, and one at tick 102 removes the head and moves
			// lastActionTick to 102, so several such graphics in one tick remove at most one
			// trigger.
			if (tick - lastActionTick > 1 && tick - spawnTick > 1) {
				// Stamped even when the queue is empty, so every accepted graphic restarts the
				// window.
				lastActionTick = tick;
				if (!queue.isEmpty()) {
					queue.remove();
				}
			}
		}
	}

	@Subscribe
	public void onGameObjectSpawned(GameObjectSpawned spawned) {
		GameObject gameObject = spawned.getGameObject();

		if (gameObject.getId() == tileObjectId) {
			tileObjects.add(gameObject);
		}
		// A null from fromId means this id has no trigger, and nothing is queued.
		ActionTrigger trigger = ActionTrigger.fromId(gameObject.getId());
		if (trigger != null) {
			queue.add(trigger);
			// Keeps onGraphicsCreated from using up the new trigger during this tick and the next.
			spawnTick = client.getTickCount();
		}
		if (gameObject.getId() == targetObjectId) {
			this.trackedObject = gameObject;
		}
	}

	@Subscribe
	public void onGameObjectDespawned(GameObjectDespawned event) {
		GameObject gameObject = event.getGameObject();
		if (gameObject.getId() == tileObjectId) {
			tileObjects.remove(gameObject);
		}

		if (gameObject.getId() == targetObjectId) {
			this.trackedObject = null;
		}
	}

	@Subscribe
	public void onGameStateChanged(GameStateChanged event) {
		if (event.getGameState() == GameState.LOADING) {
			// Each scene load rebuilds the tile set and drops pending triggers.
			this.reset();
		}
	}

	/**
	 * Rescans the scene with TileObjects.getAll so tileObjects holds what is present now, then
	 * empties the queue; npcs, targetNpc, active and the tick stamps stay as they are.
	 */
	public void reset() {
		tileObjects.clear();
		tileObjects.addAll(TileObjects.getAll(tileObjectId));
		queue.clear();
	}

	@Subscribe
	public void onNpcSpawned(NpcSpawned event) {
		if (event.getNpc().getId() == 11790 ||
				event.getNpc().getId() == 11791 ||
				event.getNpc().getId() == 11792) {
			// A spawn of any of these ids replaces the previous target and discards pending
			// triggers.
			this.targetNpc = event.getNpc();
			queue.clear();
		}
		if (event.getNpc().getId() == 11708) {
			npcs.add(event.getNpc());
		}
	}

	@Subscribe
	public void onChatMessage(ChatMessage chatMessage) {
		String message = chatMessage.getMessage();
		// The checks are exclusive and ordered: a message containing the first string sets active
		// even if it also contains the others.
		if (message.contains(lookupStrings[0])) {
			this.active = true;
		} else if (message.contains(lookupStrings[1])) {
			this.active = false;
		} else if (message.contains(lookupStrings[2])) {
			this.queue.clear();
		}
	}
	
	public boolean isActive() {
		return active;
	}

	/**
	 * Filled once by the static block from Base64 ciphertexts; an entry is null if decryption
	 * failed, and contains(null) in onChatMessage then throws NullPointerException.
	 */
	private static String[] lookupStrings = new String[3];

	static {
		lookupStrings[0] = decryptDes("TQ66lfLHJwdYpIrhiP8ucIwsuuj6ReIW", "YBOuN");
		lookupStrings[1] = decryptBlowfish("pIOdtfd7Ql1L891Gzg/4OeaF0WhwXevj", "mXOlP");
		lookupStrings[2] = decryptBlowfish("GER79T6tYeXssdiSBm2PtQ==", "fPojZ");
	}

	/**
	 * Keys DES with the first 8 bytes of the MD5 digest of keyString, Base64-decodes src and
	 * decrypts it with the provider's default mode and padding; mode 2 is Cipher.DECRYPT_MODE. On
	 * any exception it prints the stack trace and returns null.
	 */
	private static String decryptDes(String src, String keyString) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] thedigest = md.digest(keyString.getBytes(StandardCharsets.UTF_8));
			SecretKey key = new SecretKeySpec(Arrays.copyOf(thedigest, 8), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(2, key);
			byte[] d = src.getBytes(StandardCharsets.UTF_8);
			d = Base64.getDecoder().decode(d);
			byte[] res = cipher.doFinal(d);
			return new String(res, StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Works like decryptDes but keys Blowfish with the full 16-byte MD5 digest.
	 */
	private static String decryptBlowfish(String src, String keyString) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] thedigest = md.digest(keyString.getBytes(StandardCharsets.UTF_8));
			SecretKey key = new SecretKeySpec(thedigest, "Blowfish");
			Cipher cipher = Cipher.getInstance("Blowfish");
			cipher.init(2, key);
			return new String(cipher.doFinal(Base64.getDecoder().decode(src.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
