package toa.tasks;

import gg.normetro.autotoa.TOAConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.GraphicsObject;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Point;
import net.runelite.api.TileObject;
import net.runelite.api.coords.Direction;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;
import net.unethicalite.api.widgets.Dialog;

public abstract class SwarmTask extends BaseTask
{
	private static int[] constants;
	private static String[] strings;
	protected static final int targetObjectId;
	protected static final List<net.runelite.api.Point> searchPoints;

	static
	{
		initConstants();
		initStrings();
		hazardGraphicId1 = constants[12];
		hazardGraphicId2 = constants[13];
		hazardGraphicId3 = constants[14];
		hazardGraphicId4 = constants[15];
		regionId = constants[0];
		spotAnimId = constants[11];
		targetObjectId = constants[10];
		net.runelite.api.Point[] points = new net.runelite.api.Point[constants[16]];
		points[constants[2]] = new net.runelite.api.Point(constants[17], constants[18]);
		points[constants[3]] = new net.runelite.api.Point(constants[17], constants[19]);
		points[constants[1]] = new net.runelite.api.Point(constants[20], constants[19]);
		points[constants[4]] = new net.runelite.api.Point(constants[21], constants[19]);

		points[constants[5]] = new net.runelite.api.Point(constants[17], constants[22]);
		points[constants[6]] = new net.runelite.api.Point(constants[20], constants[22]);
		points[constants[7]] = new net.runelite.api.Point(constants[21], constants[22]);

		points[constants[8]] = new net.runelite.api.Point(constants[17], constants[21]);
		points[constants[9]] = new net.runelite.api.Point(constants[20], constants[21]);
		points[constants[23]] = new net.runelite.api.Point(constants[21], constants[21]);

		points[constants[24]] = new net.runelite.api.Point(constants[17], constants[20]);
		points[constants[25]] = new net.runelite.api.Point(constants[20], constants[20]);
		points[constants[26]] = new net.runelite.api.Point(constants[21], constants[20]);

		points[constants[27]] = new net.runelite.api.Point(constants[28], constants[29]);
		points[constants[30]] = new net.runelite.api.Point(constants[31], constants[29]);
		points[constants[32]] = new net.runelite.api.Point(constants[31], constants[17]);
		points[constants[33]] = new net.runelite.api.Point(constants[31], constants[20]);

		points[constants[34]] = new net.runelite.api.Point(constants[35], constants[29]);
		points[constants[36]] = new net.runelite.api.Point(constants[35], constants[17]);
		points[constants[37]] = new net.runelite.api.Point(constants[35], constants[20]);

		points[constants[38]] = new net.runelite.api.Point(constants[39], constants[29]);
		points[constants[40]] = new net.runelite.api.Point(constants[39], constants[17]);
		points[constants[41]] = new net.runelite.api.Point(constants[39], constants[20]);

		points[constants[42]] = new net.runelite.api.Point(constants[43], constants[29]);
		points[constants[44]] = new net.runelite.api.Point(constants[43], constants[17]);
		points[constants[43]] = new net.runelite.api.Point(constants[43], constants[20]);

		points[constants[39]] = new net.runelite.api.Point(constants[42], constants[45]);
		points[constants[35]] = new net.runelite.api.Point(constants[42], constants[28]);
		points[constants[31]] = new net.runelite.api.Point(constants[44], constants[28]);
		points[constants[28]] = new net.runelite.api.Point(constants[43], constants[28]);

		points[constants[45]] = new net.runelite.api.Point(constants[42], constants[31]);
		points[constants[46]] = new net.runelite.api.Point(constants[44], constants[31]);
		points[constants[47]] = new net.runelite.api.Point(constants[43], constants[31]);

		points[constants[48]] = new net.runelite.api.Point(constants[42], constants[35]);
		points[constants[18]] = new net.runelite.api.Point(constants[44], constants[35]);
		points[constants[19]] = new net.runelite.api.Point(constants[43], constants[35]);

		points[constants[22]] = new net.runelite.api.Point(constants[42], constants[39]);
		points[constants[21]] = new net.runelite.api.Point(constants[44], constants[39]);
		points[constants[20]] = new net.runelite.api.Point(constants[43], constants[39]);

		points[constants[17]] = new net.runelite.api.Point(constants[48], constants[44]);
		points[constants[29]] = new net.runelite.api.Point(constants[18], constants[44]);
		points[constants[49]] = new net.runelite.api.Point(constants[18], constants[43]);
		points[constants[50]] = new net.runelite.api.Point(constants[18], constants[39]);

		points[constants[51]] = new net.runelite.api.Point(constants[19], constants[44]);
		points[constants[52]] = new net.runelite.api.Point(constants[19], constants[43]);
		points[constants[53]] = new net.runelite.api.Point(constants[19], constants[39]);

		points[constants[54]] = new net.runelite.api.Point(constants[22], constants[44]);
		points[constants[55]] = new net.runelite.api.Point(constants[22], constants[43]);
		points[constants[56]] = new net.runelite.api.Point(constants[22], constants[39]);

		points[constants[57]] = new net.runelite.api.Point(constants[21], constants[44]);
		points[constants[58]] = new net.runelite.api.Point(constants[21], constants[43]);
		points[constants[59]] = new net.runelite.api.Point(constants[21], constants[39]);

		searchPoints = List.of(points);
		int[] npcIdList = new int[constants[4]];
		npcIdList[constants[2]] = constants[60];
		npcIdList[constants[3]] = constants[61];
		npcIdList[constants[1]] = constants[62];
		npcIds = npcIdList;
		safeTiles = List.of(new net.runelite.api.Point(constants[18], constants[18]), new net.runelite.api.Point(constants[28], constants[19]),
							new net.runelite.api.Point(constants[31], constants[45]), new net.runelite.api.Point(constants[48], constants[28]));
	}

	private static final List<net.runelite.api.Point> safeTiles;

	private static void initStrings()
	{
		strings = new String[constants[23]];
		strings[constants[2]] = decryptDes("", "");
		strings[constants[3]] = decryptDes("", "");
		strings[constants[1]] = decodeBase64Xor("", "");
		strings[constants[4]] = decryptDes("", "");
		strings[constants[5]] = decryptAes("", "");
		strings[constants[6]] = decodeBase64Xor("", "");
		strings[constants[7]] = decryptDes("", "");
		strings[constants[8]] = decryptAes("", "");
		strings[constants[9]] = decryptAes("", "");
	}

	// Base64-decodes the input, then XORs each char with the repeating key
	private static String decodeBase64Xor(String encoded, String key)
	{
		byte[] decoded = java.util.Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8));
		encoded = new String(decoded, StandardCharsets.UTF_8);
		StringBuilder result = new StringBuilder();
		char[] keyChars = key.toCharArray();
		int keyIndex = constants[2];
		char[] chars;
		int length = (chars = encoded.toCharArray()).length;
		for (int i = constants[2]; isLessThan(i, length); i++)
		{
			char c = chars[i];
			result.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
			keyIndex++;
		}

		return String.valueOf(result);
	}

	private static String decryptAes(String encrypted, String key)
	{
		try
		{
			MessageDigest sha = MessageDigest.getInstance("");
			byte[] keyBytes = sha.digest(key.getBytes(java.nio.charset.StandardCharsets.UTF_8));
			SecretKeySpec aesKey = new SecretKeySpec(keyBytes, "");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(constants[1], aesKey);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))),
							  StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	private static String decryptDes(String encrypted, String key)
	{
		try
		{
			MessageDigest sha = MessageDigest.getInstance("");
			byte[] keyBytes = sha.digest(key.getBytes(StandardCharsets.UTF_8));
			keyBytes = Arrays.copyOf(keyBytes, constants[9]);
			SecretKeySpec desKey = new SecretKeySpec(keyBytes, "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(constants[1], desKey);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))),
							  StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	private static final int hazardGraphicId1;
	private static final int hazardGraphicId2;
	private static final int hazardGraphicId3;
	private static final int hazardGraphicId4;
	protected static final int[] npcIds;
	protected static final int spotAnimId;
	private final AttackStyle phase;
	protected static final int regionId;
	protected static boolean executing;

	protected abstract boolean isReady();

	protected SwarmTask(Client client, TaskContext context, TOAConfig config)
	{
		this(client, context, config, null);
	}

	protected SwarmTask(Client client, TaskContext context, TOAConfig config, AttackStyle phase)
	{
		super(client, context, config);
		this.phase = phase;
	}

	@Override
	public boolean execute()
	{
		return isDifferent(phase, getPhase()) && isNotNull(phase)
			   ? (constants[2] != 0) :
			   this.isReady();
	}

	public NPC getNearestNpc()
	{
		return NPCs.getNearest(npcIds);
	}

	public List<TileObject> getTargetObjects()
	{
		int[] ids = new int[constants[3]];
		ids[constants[2]] = targetObjectId;
		return TileObjects.getAll(ids);
	}

	public boolean isDestinationClose()
	{
		WorldPoint destination = Movement.getDestination();
		Player local = Players.getLocal();
		int maxDistance = Movement.isRunEnabled()
						  ? constants[1]
						  : constants[3];
		return !isNotNull(destination) || isAtMost(destination.distanceTo2D(local.getWorldLocation()),
												   maxDistance) ?
			   (constants[3]) != 0 :
			   (constants[2]) != 0;
	}

	@Override
	public ConfigStorageBox<EquipmentSetup> getGearSetup()
	{
		return config.kephriGearSwap();
	}

	@Override
	public int getRegionId()
	{
		return regionId;
	}

	@Override
	public boolean isRoomFinished()
	{
		String[] npcs = new String[constants[1]];
		npcs[constants[2]] = strings[constants[2]];
		npcs[constants[3]] = strings[constants[3]];
		NPC nearest = NPCs.getNearest(npcs);
		return isNotNull(nearest) && isNonZero(Reachable.isInteractable(nearest)
											   ? (constants[3])
											   : (constants[2]));
	}

	@Override
	public boolean isRoomActive()
	{
		return hasNpc(npcIds);
	}

	@Override
	public boolean startRoom()
	{
		String[] objects = new String[constants[3]];
		objects[constants[2]] = strings[constants[1]];
		TileObject nearest = TileObjects.getNearest(objects);
		if (isNotNull(nearest) && !isZero(Reachable.isInteractable(nearest) ? (constants[3]) : (constants[2])))
		{
			nearest.interact(strings[constants[4]]);
			return (constants[3]) != 0;
		}
		return (constants[2]) != 0;
	}

	@Override
	public boolean leaveRoom()
	{
		if (isNonZero(super.leaveRoom() ? (constants[3]) : (constants[2])))
		{
			return (constants[3]) != 0;
		}
		else if (isNonZero(Dialog.isOpen() ? (constants[3]) : (constants[2]))
				 && isNonZero(Dialog.canContinue() ? (constants[3]) : (constants[2])))
		{
			Dialog.continueSpace();
			return (constants[3]) != 0;
		}
		else
		{
			String[] target = new String[constants[1]];
			target[constants[2]] = strings[constants[5]];
			target[constants[3]] = strings[constants[6]];
			NPC npc = NPCs.getNearest(target);
			if (isNull(npc))
			{
				return (constants[2]) != 0;
			}
			else
			{
				String[] actions = new String[constants[3]];
				actions[constants[2]] = strings[constants[7]];
				if (isNonZero(npc.hasAction(actions) ? (constants[3]) : (constants[2])))
				{
					npc.interact(strings[constants[8]]);
					return (constants[3]) != 0;
				}
				else
				{
					npc.interact(strings[constants[9]]);
					return (constants[3]) != 0;
				}
			}
		}
	}

	public boolean hasSpotAnim()
	{
		return client.getLocalPlayer().hasSpotAnim(constants[11]);
	}

	public AttackStyle getPhase()
	{
		NPC kephri = this.getNearestNpc();
		if (isNotNull(kephri) && !isEqual(kephri.getId(), npcIds[constants[3]]))
		{
			return AttackStyle.ATTACK;
		}
		else
		{
			executing = constants[2] != 0;
			return AttackStyle.SWARM;
		}
	}

	protected Set<WorldPoint> getHazardTiles()
	{
		Set<WorldPoint> hazardTiles = new HashSet<>();
		Iterator<GraphicsObject> iterator = client.getGraphicsObjects().iterator();

		while (isNonZero(iterator.hasNext() ? (constants[3]) : (constants[2])))
		{
			GraphicsObject go = iterator.next();
			if (!isNotEqual(go.getId(), constants[12]) || !isNotEqual(go.getId(), constants[13]) || !isNotEqual(go.getId(),
																											   constants[14]) || isEqual(
					go.getId(), constants[15]))
			{
				LocalPoint localPoint = go.getLocation();
				if (isNull(localPoint))
				{
					continue;
				}

				WorldPoint worldPoint = WorldPoint.fromLocal(client, localPoint);
				hazardTiles.add(worldPoint);
			}
		}

		return hazardTiles;
	}

	private static boolean isNonZero(int a)
	{
		return a != 0;
	}

	private static boolean isAtMost(int a, int b)
	{
		return a <= b;
	}

	private static boolean isLessThan(int a, int b)
	{
		return a < b;
	}

	private static boolean isEqual(int a, int b)
	{
		return a == b;
	}

	private static boolean isNotEqual(int a, int b)
	{
		return a != b;
	}

	private static boolean isZero(int a)
	{
		return a == 0;
	}

	private static boolean isNull(Object a)
	{
		return a == null;
	}

	private static boolean isDifferent(Object a, Object b)
	{
		return a != b;
	}

	private static boolean isNotNull(Object a)
	{
		return a != null;
	}

	public Direction getFacing()
	{
		Player local = Players.getLocal();
		NPC kephri = this.getNearestNpc();
		WorldPoint localWorldPoint = local.getWorldLocation();
		WorldPoint kephriWorldPoint = kephri.getWorldLocation();
		int localX = localWorldPoint.getWorldX();
		int localY = localWorldPoint.getWorldY();
		int kephriX = kephriWorldPoint.getWorldX();
		int kephriY = kephriWorldPoint.getWorldY();
		return isLessThan(localX, kephriX) ? null : null;
	}

	protected WorldPoint findWalkableSpot()
	{
		Iterator iterator = searchPoints.iterator();

		// First pass: points that already hold the target object
		while (isNonZero(iterator.hasNext() ? (constants[3]) : (constants[2])))
		{
			net.runelite.api.Point point = (net.runelite.api.Point) iterator.next();
			WorldPoint wp = this.toWorldPoint(point);
			if (isZero(TileObjects.getAll(object -> isNonZero(object.getWorldLocation().equals(wp)
															  ? (constants[3]) : (constants[2]))
													&& isEqual(object.getId(), constants[10])).isEmpty()
							   ? (constants[3])
							   :
							   (constants[2])))
			{
				WorldPoint walkableWp = this.toWorldPoint(point);
				if (isNonZero(Reachable.isWalkable(walkableWp) ? (constants[3]) : (constants[2])))
				{
					return walkableWp;
				}
			}
		}

		iterator = searchPoints.iterator();

		// Second pass: free points without the target object
		while (isNonZero(iterator.hasNext() ? (constants[3]) : (constants[2])))
		{
			WorldPoint wp = this.toWorldPoint((net.runelite.api.Point) iterator.next());
			if (isNonZero(TileObjects.getAll(object -> isNonZero(object.getWorldLocation().equals(wp)
																 ? (constants[3]) : (constants[2]))
													   && isEqual(
					object.getId(),
					constants[10])).isEmpty()
								  ? (constants[3])
								  :
								  (constants[2])) && isNonZero(Reachable.isWalkable(wp)
																	   ? (constants[3])
																	   :
																	   (constants[2])))
			{
				return wp;
			}
		}

		return Players.getLocal().getWorldLocation();
	}

	protected List<WorldPoint> getSafeTiles()
	{
		return safeTiles.stream().map(this::toWorldPoint).collect(Collectors.toList());
	}

	public static void setExecuting(boolean executing)
	{
		SwarmTask.executing = executing;
	}

	public static boolean isExecuting()
	{
		return executing;
	}

	private static void initConstants()
	{
		constants = new int[63];
		constants[0] = ~0x82a & 0x3f7e;
		constants[1] = "  ".length();
		constants[2] = (0x86 ^ 0xc7) & ~(0xf8 ^ 0xb9);
		constants[3] = " ".length();
		constants[4] = "   ".length();
		constants[5] = 0x24 ^ 0x20;
		constants[6] = 0xc5 ^ 0xc0;
		constants[7] = 0xfc ^ 0xc6 ^ (0x64 ^ 0x58);
		constants[8] = 0xbd ^ 0xba;
		constants[9] = 118 + 131 - 239 + 132 ^ 46 + 78 - 9 + 19;
		constants[10] = -(~0x1b83 & 0x1f9f) & (~0x4000 & 0xf5db);
		constants[11] = -(~0x82d & 0x38bf) & (~0x4204 & 0x7af7);
		constants[12] = -(~0x1502 & 0x575b) & (~0x800 & 0x4fff);
		constants[13] = -(~0x6962 & 0x7b6b) & (~0x2851 & 0x3fff);
		constants[14] = -(~0x122 & 0x77e3) & (~0x100 & 0x7fff);
		constants[15] = -(~0x3822 & 0x7aaf) & (~0x3521 & 0x7fed);
		constants[16] = 0x2a ^ 0x1e;
		constants[17] = 0x64 ^ 0x58 ^ (0x59 ^ 0x42);
		constants[18] = 0xe7 ^ 0xc5;
		constants[19] = 133 + 76 - 170 + 130 ^ 129 + 95 - 180 + 94;
		constants[20] = 0x4c ^ 0x6a;
		constants[21] = 0x86 ^ 0xa0 ^ "   ".length();
		constants[22] = 99 + 114 - 186 + 101 ^ 86 + 101 - 28 + 5;
		constants[23] = 67 + 127 - 66 + 15 ^ 47 + 133 - 145 + 99;
		constants[24] = 0x68 ^ 0x65 ^ (0x36 ^ 0x31);
		constants[25] = 0x5f ^ 0x54;
		constants[26] = 120 + 4 - 98 + 159 ^ 63 + 29 - 78 + 167;
		constants[27] = 50 + 78 - 64 + 125 ^ 32 + 42 - 59 + 161;
		constants[28] = 0x2b ^ 0x36;
		constants[29] = 0x51 ^ 0x79;
		constants[30] = 115 + 129 - 188 + 130 ^ 116 + 53 - -7 + 4;
		constants[31] = 0x8a ^ 0xa5 ^ (0x24 ^ 0x17);
		constants[32] = 0x1e ^ 0x11;
		constants[33] = 0x11 ^ 1;
		constants[34] = 0x99 ^ 0x88;
		constants[35] = 0x16 ^ 0xd;
		constants[36] = 0x8c ^ 0xb1 ^ (0x14 ^ 0x3b);
		constants[37] = 158 + 73 - 107 + 61 ^ 151 + 134 - 242 + 127;
		constants[38] = 129 + 57 - 47 + 16 ^ 93 + 47 - 53 + 56;
		constants[39] = 0x78 ^ 0x62;
		constants[40] = 0xb0 ^ 0xa5;
		constants[41] = 0x46 ^ 0x7d ^ (0x60 ^ 0x4d);
		constants[42] = 164 + 16 - 94 + 83 ^ 12 + 53 - 8 + 133;
		constants[43] = 0x6b ^ 0x72;
		constants[44] = 135 + 149 - 271 + 159 ^ 153 + 62 - 71 + 36;
		constants[45] = 0xe ^ 0x2e ^ (0xa1 ^ 0x9f);
		constants[46] = 0xac ^ 0xbb ^ (0x30 ^ 0x38);
		constants[47] = 0x77 ^ 0x5a ^ (0x37 ^ 0x3a);
		constants[48] = 0x5d ^ 0x6c ^ (0x81 ^ 0x91);
		constants[49] = 0x91 ^ 0xb8;
		constants[50] = 0x9d ^ 0xbb ^ (0x96 ^ 0x9a);
		constants[51] = 0xd7 ^ 0xb8 ^ (0x56 ^ 0x12);
		constants[52] = 0x73 ^ 0x5f;
		constants[53] = 0x7a ^ 0x57;
		constants[54] = 0xf ^ 0x21;
		constants[55] = 0xa7 ^ 0x88;
		constants[56] = 77 + 1 - -34 + 65 ^ 14 + 43 - -72 + 0;
		constants[57] = 0x4e ^ 0x7f;
		constants[58] = 0x17 ^ 0x25;
		constants[59] = 0x8e ^ 0xbd;
		constants[60] = -(~0x2140 & 0x2379) & (~0x5000 & 0x7fff);
		constants[61] = ~0x13 & 0x2ddb;
		constants[62] = -(~0x4faa & 0x5fbf) & (~0x4000 & 0x7ddd);
	}
}
