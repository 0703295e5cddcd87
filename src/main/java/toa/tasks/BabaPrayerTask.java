package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.GraphicsObject;
import net.runelite.api.NPC;
import net.runelite.api.Prayer;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GraphicsObjectCreated;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.client.Static;

@TaskDesc(name = "Handling baba prayers", priority = Integer.MAX_VALUE, register = true)
public class BabaPrayerTask extends ToaPrayerTask {
	private static String[] names = null;
	private int flickTick = 0;
	static {
		initConstants();
		initNames();
	}

	@Inject
	public BabaPrayerTask(SquireAutoTOA plugin, TOAConfig config) {
		super(plugin, config);
	}


	@Override
	public int getMapRegion() {
		return 15188;
	}

	@Override
	public boolean shouldPray() {
		return plugin.isNearestNpcOneOf(
				11778,
				11779,
				11780
		);
	}

	@Subscribe
	public void onGraphicsObjectCreated(GraphicsObjectCreated graphicsObjectCreated) {
		GraphicsObject graphicsObject = graphicsObjectCreated.getGraphicsObject();
		if (graphicsObjectCreated.getGraphicsObject().getId() != (2111)) {
			return;
		}

		LocalPoint loc = graphicsObject.getLocation();
		WorldPoint boulderPoint = WorldPoint.fromLocal(Static.getClient(), loc);
		NPC thirdNameMatch = NPCs.getNearest(names[2]);
		if (thirdNameMatch == null) {
			return;
		}

		if (thirdNameMatch.getWorldArea().contains(boulderPoint)) {
			// Missile protection is returned while the tick count stays below this, which is the
			// next five ticks.
			flickTick = Static.getClient().getTickCount() + 5;
		}
	}

	@Override
	public PrayerMode getPrayerMode() {
		return PrayerMode.FLICK;
	}

	@Override
	public List<Prayer> getPrayers() {
		NPC firstNameMatch = NPCs.getNearest(names[0]);
		// When the nearest first-name NPC has this id, no protection prayer is returned.
		if (firstNameMatch != null && firstNameMatch.getId() == TaskBase.BABA_NPC_ID) {
			return List.of(getAttackPrayer());
		}

		NPC secondNameMatch = NPCs.getNearest(names[1]);

		// Needs both an unexpired flick window and a second-name NPC nearby. Otherwise melee
		// protection is the default.
		if (flickTick > Static.getClient().getTickCount() && secondNameMatch != null) {
			return List.of(
					Prayer.PROTECT_FROM_MISSILES,
					getAttackPrayer()
			);
		}

		return List.of(
				Prayer.PROTECT_FROM_MELEE,
				getAttackPrayer()
		);
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

// Base64-decodes the input and XORs it with the repeating key
private static String decodeXor(String input, String key) {
input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
StringBuilder output = new StringBuilder();
char[] keyChars = key.toCharArray();
// constants[0] is 0: (0x76^0x61) is 0x17, masked by ~0x17. So the key starts at its first char and
// wraps by modulo.
int keyIndex = constants[0];
for (char c : input.toCharArray()) {
	output.append((char) (c ^ keyChars[keyIndex++ % keyChars.length]));
}
return String.valueOf(output);
}

private static int[] constants;

private static void initConstants(){
constants = new int[11];
constants[0] = (0x76 ^ 0x61) & ~(0xc ^ 0x1b);
constants[1] = " ".length();
constants[2] = -(0x16 ^ 0x4c) & (~0x5122 & 0x7f7f);
constants[3] = ~0x4481 & 0x7fd5;
constants[4] = "   ".length();
constants[5] = -(~0x2550 & 0x655a) & (~0x11d0 & 0x7fdb);
constants[6] = ~0x84 & 0x2e87;
constants[7] = "  ".length();
constants[8] = -(~0x603a & 0x66fb) & (~0x7100 & 0x7fff);
constants[9] = 0x92 ^ 0x97;
constants[10] = 0x22 ^ 0x2a;
}

private static void initNames(){
// Length constants[4] is 3. Slots constants[0], [1] and [7] are 0, 1 and 2.
names = new String[constants[4]];
names[constants[0]] = decryptDes("m/DzsrLC+0c=", "FJUUz");
names[constants[1]] = decodeXor("CQYHCz8l", "KgedP");
names[constants[7]] = decryptDes("eOzkmfDzG+E=", "wuByf");
}

// Key is the first 8 bytes of the MD5 of the given key; constants[7] is the decrypt mode
private static String decryptDes(String value, String key) {
try {
// constants[10] is 8 (0x22^0x2a), the DES key length. copyOf cuts the 16-byte MD5 digest down to
// it.
SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), constants[10]), "DES");
Cipher cipher = Cipher.getInstance("DES");
cipher.init(constants[7], secretKeySpec);
return new String(cipher.doFinal(Base64.getDecoder().decode(value.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
} catch (Exception e) {
// On any failure the stack trace is printed and null returned, leaving that names slot null.
e.printStackTrace();
}
return null;
}
}
