package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Applying Silk", priority = 100)
public class ApplySilkTask extends BaseTask {

    private final ItemTracker itemTracker;
    private int lastInteractTick;

    public boolean run() {
        if (this.squire.isReady()) {
            return false;
        }

        if (!this.isInSafeRegion()) {
            return false;
        }

        if (Combat.getMissingHealth() < 30 || !this.itemTracker.isWidgetCooldownOver()) {
            return false;
        }

        if (this.client.getTickCount() - this.lastInteractTick < 100) {
            return false;
        }

        Item flask = Inventory.getFirst(f -> f.getName().startsWith(strings[ints[3]]));

        if (isNotNull(flask)) {
            flask.interact(strings[ints[0]]);
            this.lastInteractTick = this.client.getTickCount();
            this.itemTracker.recordWidgetTick();
            return true;
        }

        return false;
    }

    @Inject
    protected ApplySilkTask(Client client, ItemTracker itemTracker, SquireAutoTOA squire) {
        super(client);
        this.itemTracker = itemTracker;
        this.squire = squire;
    }

    private final SquireAutoTOA squire;

    private static int[] ints;
    private static String[] strings;

    static {
        initInts();
        initStrings();
    }

    private static void initInts() {
        ints = new int[5];
        ints[0] = 0;
        ints[1] = 30;
        ints[2] = 100;
        ints[3] = 1;
        ints[4] = 2;
    }

    private static void initStrings() {
        strings = new String[ints[4]];
        strings[ints[0]] = xorDecode("", "");
        strings[ints[3]] = decryptDes("", "");
    }

    private static boolean isNotNull(Object object) {
        return object != null;
    }

    private static String xorDecode(String encrypted, String key) {
        encrypted = new String(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

        StringBuilder decrypted = new StringBuilder();

        char[] keyChars = key.toCharArray();

        int keyPosition = ints[0];

        for (char c : encrypted.toCharArray()) {
            char k = keyChars[keyPosition % keyChars.length];
            char dc = (char) (c ^ k);
            decrypted.append(dc);
            keyPosition++;
        }

        return String.valueOf(decrypted);
    }

    private static String decryptDes(String base64, String pass) {
        try {
            SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(pass.getBytes(StandardCharsets.UTF_8)), "");

            Cipher cipher = Cipher.getInstance("");
            cipher.init(ints[4], key);

            return new String(cipher.doFinal(Base64.getDecoder().decode(base64.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
