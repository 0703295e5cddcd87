package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.GraphicsObject;
import net.runelite.api.Point;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GraphicsObjectCreated;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Dodging lightning", priority = 50, blocking = true, register = true)
public class LightningDodgeTask extends ToaEntityTask {
	private static String[] messages;
	private static final int warningObjectId, lightningObjectId, activeFrameLimit, dangerFrameLimit;
	private static final Point anchorPoint;

	private static int[] constants;
	static {
		initConstants();
		initMessages();
		dangerFrameLimit = constants[3];
		lightningObjectId = constants[2];
		warningObjectId = constants[1];
		activeFrameLimit = constants[4];
		anchorPoint = new Point(constants[11], constants[12]);
	}
	private int lastMoveTick;
	private final Map<GraphicsObject, Integer> objectFrames = new HashMap<>();

	private static boolean isGreaterOrEqual(int a, int b) {
		return a >= b;
	}

	@Inject
	private GraphicsObjectTracker graphicsObjectTracker;
	@Inject
	private GraphicsTracker graphicsTracker;

	@Subscribe
	public void onGraphicsObjectCreated(final GraphicsObjectCreated event) {
		final GraphicsObject obj = event.getGraphicsObject();
		if (isEqual(obj.getId(), constants[2])) {
			objectFrames.put(obj, client.getTickCount() + constants[7]);
		} else {
			objectFrames.put(obj, client.getTickCount() + constants[8]);
		}
	}

	private static boolean isEqual(int a, int b) {
		return a == b;
	}

	private static String xorDecode(String s, String s2) {
		s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder decoded = new StringBuilder();
		char[] keyChars = s2.toCharArray();
		int j = constants[0];
		final char[] array = s.toCharArray();
		final int n = array.length;
		int i = constants[0];
		while (isLess(i, n)) {
			final char c = array[i];
			decoded.append((char)(c ^ keyChars[j % keyChars.length]));
			++j;
			++i;
		}
		return String.valueOf(decoded);
	}

	private static String desDecrypt(final String s, final String s2) {
		try {
			final SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), constants[14]), "DES");
			final Cipher instance = Cipher.getInstance("DES");
			instance.init(constants[5], secretKey);
			return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	private static boolean isGreater(int a, int b) {
		return a > b;
	}

	@Override
	public boolean execute() {
		if (isZero(isNpcAnimating() ? 1 : 0)) {
			return constants[0] != 0;
		}
		final Set<WorldPoint> dangerTiles = new HashSet<>();
		final Set<WorldPoint> anchors = new HashSet<>();
		final Map<WorldPoint, GraphicsObject> graphicsObjectTiles = new HashMap<>();
		for (GraphicsObject obj : this.client.getGraphicsObjects()) {
			final WorldPoint location = WorldPoint.fromLocal(this.client, obj.getLocation());
			if (isEqual(obj.getId(), constants[1])) {
				anchors.add(location);
				continue;
			}
			if (isEqual(obj.getId(), constants[2]) && isGreater(obj.getFrame(), constants[3])) {
				dangerTiles.add(location);
			}
			if (isEqual(obj.getId(), constants[2])) {
				continue;
			}
			if (isLess(obj.getFrame(), constants[4])) {
				graphicsObjectTiles.put(location, obj);
			}
		}
		final WorldPoint worldLocation = Players.getLocal().getWorldLocation();
		// Prefer tiles whose pending effect is furthest off, then tiles closest to the boss
		final Comparator<WorldPoint> byImminence = Comparator.comparingDouble((WorldPoint tile) -> this.getTileFrame(graphicsObjectTiles, tile)).thenComparingDouble(tile -> tile.distanceToHypotenuse(getNearestNpc().getWorldArea().getCenter()));
		WorldPoint nearest = worldLocation.createWorldArea(constants[5]).toWorldPointList().stream().filter(n -> {
			int matches;
			if (isZero(dangerTiles.contains(n) ? 1 : 0)) {
				matches = constants[6];
			} else {
				matches = constants[0];
			}
			return (matches & 0x1) != 0x0;
		}).filter(n -> {
			int matches;
			if (isEqual(toWorldPoint(anchorPoint).getWorldY(), n.getWorldY())) {
				matches = constants[6];
			} else {
				matches = constants[0];
			}
			return (matches & 0x1) != 0x0;
		}).filter(Reachable::isWalkable).min(byImminence).orElse(null);
		final int imminence = this.getTileFrame(graphicsObjectTiles, worldLocation);
		if (isZero(dangerTiles.contains(worldLocation) ? 1 : 0) && isLessOrEqual(imminence, constants[3])) {
			Log.info(messages[constants[0]]);
			return constants[0] != 0;
		}
		if (isNull(nearest)) {
			if (isZero(dangerTiles.contains(worldLocation) ? 1 : 0)) {
				Log.info(messages[constants[6]]);
				return constants[0] != 0;
			}
			Log.info(messages[constants[5]]);
			nearest = worldLocation.createWorldArea(constants[5]).toWorldPointList().stream().filter(n -> {
				int matches;
				if (isZero(n.equals(Players.getLocal().getWorldLocation()) ? 1 : 0)) {
					matches = constants[6];
				} else {
					matches = constants[0];
				}
				return (matches & 0x1) != 0x0;
			}).filter(tile -> {
				int n;
				if (isZero(dangerTiles.contains(tile) ? 1 : 0)) {
					n = constants[6];
				} else {
					n = constants[0];
				}
				return (n & 0x1) != 0x0;
			}).filter(tile -> {
				int matches;
				if (isEqual(toWorldPoint(anchorPoint).getWorldY(), tile.getWorldY())) {
					matches = constants[6];
				} else {
					matches = constants[0];
				}
				return (matches & 0x1) != 0x0;
			}).filter(Reachable::isWalkable).min(byImminence).orElse(null);
			if (isNull(nearest)) {
				Log.info(messages[constants[7]]);
				return constants[0] != 0;
			}
		}
		if (isNonZero(nearest.equals(Players.getLocal().getWorldLocation()) ? 1 : 0)) {
			Log.info(messages[constants[3]]);
			return (isGreater(imminence, constants[8]) ? constants[6] : constants[0] & 0x1) != 0x0;
		}
		Movement.setDestination(nearest);
		this.lastMoveTick = this.client.getTickCount();
		return constants[6] != 0;
	}

	@Inject
	protected LightningDodgeTask(final Client client, final TaskContext ctx, final TOAConfig cfg) {
		super(client, ctx, cfg);
	}

	private static boolean isLessOrEqual(int a, int b) {
		return a <= b;
	}

	// Frame of the effect on a tile; late-frame effects on tiles other than the player's count as absent (-1)
	private int getTileFrame(final Map<WorldPoint, GraphicsObject> graphicsObjectTiles, final WorldPoint position) {
		final boolean playerOccupied = position.equals(Players.getLocal().getWorldLocation());
		final int frame = this.getFrameOrDefault(graphicsObjectTiles, position);
		if (isZero(playerOccupied ? 1 : 0) && isGreaterOrEqual(frame, constants[9])) {
			return constants[10];
		}
		return frame;
	}

	private static String desDecryptKeyless(final String s, final String s2) {
		try {
			final SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), "");
			final Cipher instance = Cipher.getInstance("");
			instance.init(constants[5], secretKey);
			return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	private boolean isImminent(final Map<WorldPoint, GraphicsObject> graphicsObjectTiles, final WorldPoint tile) {
		int n;
		if (isLess(this.getTileFrame(graphicsObjectTiles, tile), constants[3])) {
			n = constants[6];
		} else {
			n = constants[0];
		}
		return (n & 0x1) != 0x0;
	}

	private static boolean isNull(Object rhs) {
		return rhs == null;
	}

	private static void initMessages() {
		messages = new String[constants[13]];
		messages[constants[0]] = desDecrypt("", "");
		messages[constants[6]] = desDecrypt("", "");
		messages[constants[5]] = desDecryptKeyless("", "");
		messages[constants[7]] = desDecrypt("", "");
		messages[constants[3]] = xorDecode("", "");
	}

	private static boolean isNonZero(int n) {
		return n != 0;
	}

	private static void initConstants() {
		constants = new int[15];
		constants[0] = (0xA1 ^ 0xC2) & ~(0x3D ^ 0x5E);
		constants[1] = -(~0x4286 & 0x76EF) & (~0x302 & 0x3FFF);
		constants[2] = -(~0x2912 & 0x2D13) & (~0x2310 & 0x2FDB);
		constants[3] = 0x9B ^ 0x9F;
		constants[4] = 0xB4 ^ 0x97 ^ (0x7A ^ 0x54);
		constants[5] = "  ".length();
		constants[6] = " ".length();
		constants[7] = "   ".length();
		constants[8] = 0xE ^ 0x6 ^ (0x7 ^ 0x9);
		constants[9] = 0x77 ^ 0xF ^ (0x49 ^ 0x3B);
		constants[10] = -" ".length();
		constants[11] = 0xAF ^ 0xB0;
		constants[12] = 0x2F ^ 0x66 ^ (0x30 ^ 0x5C);
		constants[13] = 106 + 25 - 97 + 97 ^ 76 + 57 - 82 + 83;
		constants[14] = 0xC ^ 0x4;
	}

	private int getFrameOrDefault(final Map<WorldPoint, GraphicsObject> graphicsObjectTiles, final WorldPoint tile) {
		return Optional.ofNullable(graphicsObjectTiles.get(tile)).map(GraphicsObject::getFrame).orElse(constants[10]);
	}

	private static boolean isLess(int a, int b) {
		return a < b;
	}

	private static boolean isZero(int n) {
		return n == 0;
	}
}
