package toa.tasks;

import com.google.inject.Inject;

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
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Skills;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Smelling salts", priority = 100)
public class SmellingSaltsTask extends BaseTask
{

    private final ItemTracker itemTracker;

    @Inject
    protected SmellingSaltsTask(Client client, ItemTracker itemTracker)
    {
        super(client);

        this.itemTracker = itemTracker;
    }

    @Override
    public boolean run()
    {

        if (!resetIfInstanced()) {
            return false;
        }

        Item saltBoost = Inventory.getFirst(i -> {
            return i.getName().contains(CURSE[3])
                    && i.getName().contains(CURSE[4]);
        });
        Item salt;
        if (saltBoost != null) {
            salt = saltBoost;
        } else {
            salt = Inventory.getFirst(i -> i.getName().contains(CURSE[2]));
            if (salt == null) {
                return false;
            }
        }

        if (salt.getName().contains(CURSE[0])
            && itemTracker.getItemCounts().getOrDefault(ItemGroup.SMELLING_SALTS, 0) < 1
            && !isInSafeRegion()
            && !config.dehydration()) {
            return false;
        }

        // Not interacting with anything.
        if (Players.getLocal().getInteracting() == null) {
            return false;
        }

        if (Vars.getBit(14344) > 0) {
            return false;
        }

        // We are currently boosted.
        if (Skills.getBoostedLevel(Skill.STRENGTH) - Skills.getLevel(Skill.STRENGTH) > 20) {
            if (!isInSafeRegion() || !config.dehydration()) {
                return false;
            }
        }
        salt.interact(CURSE[1]);
        return true;
    }

    private static String[] CURSE;

    static {
        initInts();
        initStrings();
    }

    private static void initStrings() {
        CURSE = new String[ints[7]];
        CURSE[ints[0]] = xorDecode("", "");
        CURSE[ints[1]] = decryptWithKeyHash("", "");
        CURSE[ints[4]] = decryptDes("", "");
        CURSE[ints[5]] = decryptDes("", "");
        CURSE[ints[6]] = decryptDes("", "");
    }

    private static String decryptDes(String encrypted, String key) {
        SecretKeySpec keySpec = null;
        try {
            final MessageDigest digest = MessageDigest.getInstance("");
            final byte[] digestOfPassword = digest.digest((key).getBytes(StandardCharsets.UTF_8));
            final byte[] keyBytes = Arrays.copyOf(digestOfPassword, ints[8]);
            keySpec = new SecretKeySpec(keyBytes, "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(ints[4], keySpec);
            final byte[] encryptedData = Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8));
            final byte[] decodedData = cipher.doFinal(encryptedData);
            return new String(decodedData, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String decryptWithKeyHash(String encrypted, String key) {
        SecretKeySpec keySpec = null;
        try {
            final MessageDigest digest = MessageDigest.getInstance("");
            final byte[] digestHash = digest.digest((key).getBytes(StandardCharsets.UTF_8));
            final byte[] encryptedData = Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8));
            keySpec = new SecretKeySpec(digestHash, "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(ints[4], keySpec);
            final byte[] decrypted = cipher.doFinal(encryptedData);
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String xorDecode(String encodedText, String key) {
        final String encoded = new String(Base64.getDecoder().decode(encodedText.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        char[] chars = key.toCharArray();
        int pos = ints[0];
        for (char c : encoded.toCharArray()) {
            builder.append((char) (c ^ chars[pos % chars.length]));
            "".length();
            pos++;
            "".length();
        }
        return String.valueOf(builder);
    }

    private static int[] ints;

    private static void initInts() {
        ints = new int[9];
        ints[0] = 0;
        ints[1] = 1;
        ints[2] = 14344;
        ints[3] = 20;
        ints[4] = 2;
        ints[5] = 3;
        ints[6] = 4;
        ints[7] = 5;
        ints[8] = 8;
    }

}
