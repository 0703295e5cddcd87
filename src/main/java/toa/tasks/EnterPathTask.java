package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.TileObject;
import net.unethicalite.api.entities.TileObjects;

@TaskDesc(name = "Entering next path", priority = 20, blocking = true)
public class EnterPathTask extends BaseTask
{
	private final TargetRegistry pathHandler;
	private final TOAConfig config;
	private static final int mapRegion;
	private static String[] strings;
	private static int[] constants;

	static 
	{
		initConstants();
		initStrings();
		mapRegion = constants[0];
	}

	private static boolean isZero(int n) 
	{
		return n == 0;
	}

	private static void initConstants() 
	{
		constants = new int[7];
		// map region the task runs in
		constants[0] = 14160;
		constants[1] = 0;
		constants[2] = 4;
		constants[3] = " ".length();
		constants[4] = "  ".length();
		constants[5] = "   ".length();
		constants[6] = 8;
	}

	// Decrypts a Base64 string with DES, keyed by the first 8 bytes of the key's digest
	private static String decryptDes(String encoded, String key) 
	{
		try {
			MessageDigest digestAlgorithm = MessageDigest.getInstance("");
			byte[] digest = digestAlgorithm.digest(key.getBytes(StandardCharsets.UTF_8));
			byte[] keyBytes = Arrays.copyOf(digest, constants[6]);
			SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(constants[4], secretKeySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} 
		catch (Exception exception) 
		{
			exception.printStackTrace();
			return null;
		}
	}

	@Inject
	protected EnterPathTask(Client client, TargetRegistry pathHandler, TOAConfig config)
	{
		super(client);
		this.pathHandler = pathHandler;
		this.config = config;
	}

	// Base64-decodes the text, then XORs each char with the repeating key
	private static String decodeXor(String encoded, String key) 
	{
		encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

		StringBuilder stringBuilder = new StringBuilder();
		char[] keyChars = key.toCharArray();
		int keyIndex = constants[1];
		char[] encodedChars = encoded.toCharArray();
		int length = encodedChars.length;
		int i = constants[1];
		while (isLessThan(i, length)) 
		{
			char c = encodedChars[i];
			stringBuilder.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
			++keyIndex;
			++i;
		}
		return String.valueOf(stringBuilder);
	}

	private static boolean isLessThan(int n, int limit) {
		return n < limit;
	}

	private static boolean isNotNull(Object object) 
	{
		return object != null;
	}

	private static boolean isNull(Object object) 
	{
		return object == null;
	}

	public boolean run() 
	{
		if (isZero(this.isInMapRegion(constants[0]) ? 1 : 0)) 
		{
			return constants[1] != 0;
		}
		final Room[] rooms = new Room[constants[2]];
		rooms[constants[1]] = this.config.firstRoom();
		rooms[constants[3]] = this.config.secondRoom();
		rooms[constants[4]] = this.config.thirdRoom();
		rooms[constants[5]] = this.config.fourthRoom();
		final int length = rooms.length;
		int i = constants[1];
		// enter the first configured room whose object is nearby
		while (isLessThan(i, length)) 
		{
			final Room room = rooms[i];
			final int[] objectIds = new int[constants[3]];
			objectIds[constants[1]] = room.getObjectId();
			final TileObject nearest = TileObjects.getNearest(objectIds);
			if (!isNull(nearest)) 
			{
				nearest.interact(EnterPathTask.strings[constants[1]]);
				return constants[3] != 0;
			}
			this.pathHandler.addListener(room);
			++i;
		}
		final String[] objectNames = new String[constants[3]];
		objectNames[constants[1]] = EnterPathTask.strings[constants[3]];
		final TileObject nearestByName = TileObjects.getNearest(objectNames);
		if (isNotNull(nearestByName)) 
		{
			nearestByName.interact(EnterPathTask.strings[constants[4]]);
			return constants[3] != 0;
		}
		return constants[1] != 0;
	}

	private static void initStrings() 
	{
		strings = new String[constants[5]];
		String[] firstTarget = EnterPathTask.strings;
		int firstIndex = constants[1];
		String firstEncoded = "";
		String firstKey = "";
		String firstName = decodeXor(firstEncoded, firstKey);
		firstTarget[firstIndex] = firstName;
		String[] secondTarget = EnterPathTask.strings;
		int secondIndex = constants[3];
		String secondEncoded = "";
		String secondKey = "";
		String secondName = decodeXor(secondEncoded, secondKey);
		secondTarget[secondIndex] = secondName;
		String[] thirdTarget = EnterPathTask.strings;
		int thirdIndex = constants[4];
		String thirdEncoded = "";
		String thirdKey = "";
		String thirdName = decryptDes(thirdEncoded, thirdKey);
		thirdTarget[thirdIndex] = thirdName;
	}
}
