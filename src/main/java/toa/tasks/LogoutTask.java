package toa.tasks;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.Squire;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.events.ChatMessage;
import net.runelite.client.eventbus.Subscribe;

@TaskDesc(name = "Logging out and stopping", priority = Integer.MAX_VALUE, blocking = true, register = true)
public class LogoutTask extends ConfiguredTask {
	private static String[] strings;
	private static int[] intConstants;

    static {
        initIntConstants();
        initStringConstants();
    }

    private static String decryptDes(String encrypted, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[2]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants[3], keySpec);
            byte[] decrypted = cipher.doFinal(Base64.getDecoder()
                    .decode(encrypted.getBytes(StandardCharsets.UTF_8)));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Inject
	protected LogoutTask(Client client, TOAConfig config) {
		super(client, config);
	}

    private static void initIntConstants() {
        intConstants = new int[4];
        intConstants[0] = (0x15 ^ 0x19) & ~(0x2E ^ 0x22);
        intConstants[1] = " ".length();
        intConstants[2] = 0x15 ^ 0x1D;
        intConstants[3] = "  ".length();
    }

    private static boolean isZero(int value) {
        return value == 0;
    }

	private boolean stopRequested;

    private static void initStringConstants() {
        strings = new String[intConstants[1]];
        strings[intConstants[0]] = decryptDes("", "");
    }

	// A chat message containing the stored text requests a stop
	@Subscribe
	public void onChatMessage(ChatMessage chatMessage) {
		if (isNonZero(chatMessage.getMessage().contains(strings[intConstants[0]]) ? 1 : 0)) {
			stopRequested = intConstants[1] != 0;
		}
	}
	
	@Override
	public boolean performTask()
	{
		if (isZero(stopRequested ? 1 : 0)) {
			return intConstants[0] != 0;
		}
		Squire.stop();
		plugin.forceStop();
		return intConstants[1] != 0;
	}

    private static boolean isNonZero(int value) {
        return value != 0;
    }
}
