package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;

@TaskDesc(name = "Attacking baba")
public class BaboonRoomStepTask extends TaskBase {
	
	private static int[] intConstants;
	private static String[] stringConstants;
	
	static {
		initIntConstants();
		initStringConstants();
	}

	@Inject
	protected BaboonRoomStepTask(Client client, TaskContext taskContext, TOAConfig config) {
		super(client, taskContext, config);
	}

	@Override
	public boolean isTaskComplete() {
		if (isNonZero(config.redX() ? 1 : 0)) return intConstants[0] != 0;
        NPC npc = getNearestNpc();
        if (isNull(npc)) return intConstants[0] != 0;
		if (isEqual(npc.getId(), intConstants[1])) return intConstants[0] != 0;
		if (isNotNull(NPCs.getNearest(candidate -> ((isNonZero(candidate.getName().equals(stringConstants[intConstants[2]]) ? 1 : 0) && isLessThan(candidate.distanceTo(Players.getLocal()), intConstants[3]) ? intConstants[2] : intConstants[0]) & 1) != 0))) return intConstants[0] != 0;
        attackNpc(npc, intConstants[2] != 0);
        npc.interact(stringConstants[intConstants[0]]);
		return intConstants[2] != 0;
	}
	
	private static void initIntConstants() {
		intConstants = new int[5];
		intConstants[0] = (4 ^ 0x2d) & ~(0x13 ^ 0x3a);
		intConstants[1] = -(~0x680e & 0x79ff) & (~3 & 0x3ff7);
		intConstants[2] = " ".length();
		intConstants[3] = 0x12 ^ 0x16;
		intConstants[4] = "  ".length();
	}
	
	// Base64-decodes the input, then XORs it with the repeating key
	private static String decryptString(final String encoded, final String key) {
		String decoded = encoded;
		decoded = new String(Base64.getDecoder().decode(decoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		final StringBuilder sb = new StringBuilder();
		final char[] keyChars = key.toCharArray();
		int keyIndex = intConstants[0];
		final char[] chars = decoded.toCharArray();
		for (int length = chars.length, i = intConstants[0]; isLessThan(i, length); ++i) {
			final char c = chars[i];
			sb.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
			"".length();
			++keyIndex;
			"".length();
			if ("   ".length() <= 0) {
				return null;
			}
		}
		return String.valueOf(sb);
	}
	
	private static boolean isLessThan(final int a, final int b) {
		return a < b;
	}
	
	private static boolean isEqual(final int a, final int b) {
		return a == b;
	}
	
	private static boolean isNonZero(final int n) {
		return n != 0;
	}
	
	private static boolean isNull(final Object o) {
		return o == null;
	}
	
	private static boolean isNotNull(final Object o) {
		return o != null;
	}
	
	private static void initStringConstants() {
		stringConstants = new String[intConstants[4]];
		stringConstants[intConstants[0]] = decryptString("", "");
		stringConstants[intConstants[2]] = decryptString("", "");
	}
}
