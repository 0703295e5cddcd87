package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Objects;
import java.util.stream.Stream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.GameState;
import net.runelite.api.World;
import net.runelite.client.plugins.squire.bankloadouts.BankLoadout;
import net.unethicalite.api.game.Game;
import net.unethicalite.api.game.Worlds;
import net.unethicalite.api.items.Bank;
import net.unethicalite.api.widgets.Widgets;

@TaskDesc(name = "Hopping to different world", priority = 1000, blocking = true, register = true)
public class WorldHopTask extends ConfiguredTask {
	private static int[] intConstants;

       static {
           initIntConstants();
           initStringConstants();
       }

       private static boolean notSame(Object left, Object right) {
           return left != right;
       }

       private static void initIntConstants() {
           intConstants = new int[13];
           intConstants[0] = (0xB7 ^ 0xA0) & ~(0x78 ^ 0x6F);
           intConstants[1] = -(~0x14C & 0x59CE) & (~0x504 & 0x5FDF);
           intConstants[2] = "   ".length();
           intConstants[3] = -(~0x550 & 0x6DFF) & (~0x1711 & 0x3047FFF);
           intConstants[4] = " ".length();
           intConstants[5] = "  ".length();
           intConstants[6] = (0x18 ^ 0x76) ^ (0x30 ^ 0x5A);
           intConstants[7] = 0x9E ^ 0xB6;
           intConstants[8] = 0x58 ^ 0x5D;
           intConstants[9] = (0x34 ^ 0x5A) ^ (0x55 ^ 0x3D);
           intConstants[10] = ~0x3C06 & 0x3E5E;
           intConstants[11] = 0x48 ^ 0x4F;
           intConstants[12] = 0x60 ^ 0x68;
       }

       @Inject
	   protected WorldHopTask(Client client, TOAConfig config) {
		super(client, config);
	   }
	
	// Uses the configured world list if there is one, else falls back to ever looser matches of the current world
	private World pickWorld(World currentWorld) {
		String allowedWorlds = config.worldsHopping();
		if (isZero(allowedWorlds.isEmpty() ? 1 : 0)) {
			String[] allowedIds = allowedWorlds.split(strings[intConstants[9]]);
			return Worlds.getRandom(world -> {
				if (notEqual(world.getId(), currentWorld.getId()) && isNonZero(Stream.of(allowedIds).anyMatch(i -> String.valueOf(world.getId()).equals(i)) ? 1 : 0)) {
					return intConstants[4] != 0;
				} else {
					return intConstants[0] != 0;
				}
			});
		}
		
		World result = Worlds.getRandom(world -> {
			if (notEqual(world.getId(), currentWorld.getId())
				&& isNonZero(world.isNormal() ? 1 : 0)
				&& isNonZero(world.isMembers() ? 1 : 0)
				&& isNonZero(Objects.equals(world.getLocation(), currentWorld.getLocation()) ? 1 : 0)
				&& isLessThan(world.getPlayerCount(), intConstants[10])) {
				return intConstants[4] != 0;
			} else {
				return intConstants[0] != 0;
			}
		});
		
		if (isNull(result)) {
			result = Worlds.getRandom(world -> {
				if (notEqual(world.getId(), currentWorld.getId())
					&& isNonZero(world.isNormal() ? 1 : 0)
					&& isNonZero(world.isMembers() ? 1 : 0)
					&& isNonZero(Objects.equals(world.getLocation(), currentWorld.getLocation()) ? 1 : 0)) {
					return intConstants[4] != 0;
				} else {
					return intConstants[0] != 0;
				}
			});
			
			if (isNull(result)) {
				result = Worlds.getRandom(world -> {
					if (notEqual(world.getId(), currentWorld.getId()) && isNonZero(world.isNormal() ? 1 : 0)) {
						return intConstants[4] != 0;
					} else {
						return intConstants[0] != 0;
					}
				});
			}
		}

		return result;
	}

	private static String decryptXor(String input, String key) {
		String endecryptedStr = input;
		endecryptedStr = new String(Base64.getDecoder().decode(endecryptedStr.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder tmpStr = new StringBuilder();
		String str = key;
		char[] chars1 = str.toCharArray();
		int j = intConstants[0];
		char[] chars2 = endecryptedStr.toCharArray();
		int len = chars2.length;
		int k = intConstants[0];
		while (isLessThan(k, len)) {
			char c = chars2[k];
			tmpStr.append((char) (c ^ chars1[j % chars1.length]));
			j++;
			k++;
		}
		return String.valueOf(tmpStr);
	}

	private static String[] strings;
	
	private static void initStringConstants() {
		int lenstr = intConstants[11]; 
		strings = new String[lenstr];
		strings[intConstants[0]] = decryptDes("", "");
		strings[intConstants[4]] = decryptDes("", "");
		strings[intConstants[5]] = decryptBlock("", "");
		strings[intConstants[2]] = decryptDes("", "");
		strings[intConstants[6]] = decryptBlock("", "");
		strings[intConstants[8]] = decryptXor("", "");
		strings[intConstants[9]] = decryptBlock("", "");
	}
	
	private static String decryptDes(String input, String key) {
		try {
			MessageDigest digest = MessageDigest.getInstance("");
			byte[] hash = digest.digest(key.getBytes(StandardCharsets.UTF_8));
			SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(hash, intConstants[12]), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(intConstants[5], keySpec);
			byte[] encrypted = Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8));
			return new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
		} catch (Exception exception) {
			exception.printStackTrace();
			return null;
		}
	}

	private static String decryptBlock(String input, String key) {
		try {
			MessageDigest digest = MessageDigest.getInstance("");
			SecretKeySpec keySpec = new SecretKeySpec(digest.digest(key.getBytes(StandardCharsets.UTF_8)), "");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(intConstants[5], keySpec);
			byte[] encrypted = Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8));
			return new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
		} catch (Exception exception) {
			exception.printStackTrace();
			return null;
		}
	}
	
	@Override
	public boolean performTask()
	{
		if (isNonZero(config.disableHopping() ? 1 : 0)) {
			return intConstants[0] != 0;
		}
		
		if (notSame(Game.getState(), GameState.LOGGED_IN)) {
			return intConstants[0] != 0;
		}
		
		if (isNonZero(Widgets.isVisible(Widgets.get(intConstants[1], intConstants[2])) ? 1 : 0)) {
			return intConstants[0] != 0;
		}
		
		if (isNonZero(Widgets.isVisible(client.getWidget(intConstants[3])) ? 1 : 0)) {
			return intConstants[0] != 0;
		}
		
		if (isNonZero(Bank.isOpen() ? 1 : 0)) {
			return intConstants[0] != 0;
		}
		
		if (isZero(config.loadout().selected(BankLoadout.class).needsToBank() ? 1 : 0)) {
			lastWorld = Worlds.getCurrentWorld();
			return intConstants[0] != 0;
		}

		Log.info(strings[intConstants[0]]);
		World currentWorld = Worlds.getCurrentWorld();
		
		if (isNull(currentWorld)) {
			Log.info(strings[intConstants[4]]);
			return intConstants[4] != 0;
		}
		
		if (isNotNull(lastWorld) && notEqual(currentWorld.getId(), lastWorld.getId())) {
			Log.info(strings[intConstants[5]]);
			return intConstants[0] != 0;
		}

		World toWorld = pickWorld(currentWorld);

		if (isNull(toWorld)) {
			Log.info(strings[intConstants[2]]);
			return intConstants[4] != 0;
		}
		
		if (isZero(Worlds.isHopperOpen() ? 1 : 0)) {
			Log.info(strings[intConstants[6]]);
			Worlds.openHopper();
			return intConstants[4] != 0;
		}
		
		sleep(intConstants[7]);

		lastWorld = currentWorld;
		Worlds.hopTo(toWorld);
		Log.info(strings[intConstants[8]]);
		return intConstants[4] != 0;
	}

	private World lastWorld;

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    private static boolean isNotNull(Object value) {
        return value != null;
    }

    private static boolean isZero(int value) {
        return value == 0;
    }

    private static boolean notEqual(int left, int right) {
        return left != right;
    }

    private static boolean isLessThan(int left, int right) {
        return left < right;
    }

    private static boolean isNull(Object value) {
        return value == null;
    }
}
