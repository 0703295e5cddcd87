package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.Skill;
import net.unethicalite.api.game.Skills;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Cracking scarab", priority = 50)
public class CrackScarabTask extends BaseTask {

    private int lastTick;
    private final ItemTracker itemTracker;

    public boolean run() {
        if (this.client.getTickCount() - this.lastTick < 40) {
            return false;
        }

        if (Skills.getLevel(Skill.PRAYER) - Skills.getBoostedLevel(Skill.PRAYER) < 10) {
            return false;
        }

        Item item = Inventory.getFirst(i -> ItemGroup.BLESSED_CRYSTAL_SCARAB.contains(i.getId()));

        if (isNull(item)) {
            return false;
        }

        item.interact(strings[ints[1]]);
        this.lastTick = this.client.getTickCount();
        return true;
    }

    @Inject
    protected CrackScarabTask(Client client, ItemTracker itemTracker, SquireAutoTOA squire) {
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
        ints = new int[6];
        ints[0] = 40;
        ints[1] = 0;
        ints[2] = 10;
        ints[3] = 1;
        ints[4] = 8;
        ints[5] = 2;
    }

    private static void initStrings() {
        strings = new String[ints[3]];
        strings[ints[1]] = decryptDes("", "");
    }

    private static boolean isNull(Object object) {
        return object == null;
    }

    private static String decryptDes(String base64, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest
                    (key.getBytes(StandardCharsets.UTF_8)), ints[4]), "DES");

            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(ints[5], keySpec);

            return new String(cipher.doFinal(Base64.getDecoder().decode(base64.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
