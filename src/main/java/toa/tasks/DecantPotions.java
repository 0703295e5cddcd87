package toa.tasks;

import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.unethicalite.api.items.Inventory;

@TaskDesc(
        name = "Decanting potions",
        priority = 1000,
        blocking = true
)
public class DecantPotions extends BaseTask {
    private static String[] strings;

    static {
        initStrings();
    }

    @Inject
    protected DecantPotions(Client client) {
        super(client);
    }

    @Override
    public boolean run() {
        Item item = Inventory.getFirst(strings[0]);
        if (item != null) {
            item.interact(strings[1]);
            return true;
        }
        Set<String> potionNames = Inventory.getAll(i -> i.getName().contains(strings[7]))
                .stream()
                .filter(i -> i.hasAction(strings[6]))
                .map(i -> i.getName().split(strings[5])[0].trim())
                .collect(Collectors.toSet());

        for (String name : potionNames) {
            if (decantPotion(name)) {
                return true;
            }
        }
        return false;
    }

    private boolean decantPotion(String potionName) {
        List<Item> inventoryPotions = Inventory.getAll(item -> (ItemGroup.fromItemId(item.getId()) == null)
                        && item.getName().contains(potionName)
                        && !item.getName().contains(strings[4])
        );

        // If there are less than two to combine exit early
        if (inventoryPotions.size() <= 1) {
            return false;
        }

        // Select the potion with the lowest dose
        Item original = inventoryPotions.stream().min(Comparator.comparingInt(i -> getDose(i.getName()))).orElse(null);
        // Select the potion with the highest dose that is not the original selected above
        Item victim = inventoryPotions.stream().filter(i -> i != original).max(Comparator.comparingInt(i -> getDose(i.getName()))).orElse(null);

        if(victim == null) {
            return false;
        }

        original.useOn(victim);
        return true;
    }

    private int getDose(String potionName) {
        String number = potionName.split(strings[2])[1];
        return Integer.parseInt(number.split(strings[3])[0]);
    }

    private static void initStrings() {
        strings = new String[8];
        strings[0] = decryptXor("", "");
        strings[1] = decryptXor("", "");
        strings[2] = decryptCipher("", "");
        strings[3] = decryptDes("", "");
        strings[4] = decryptDes("", "");
        strings[5] = decryptCipher("", "");
        strings[6] = decryptDes("", "");
        strings[7] = decryptCipher("", "");
    }

    // Base64-decodes the input and XORs it with the repeated key
    private static String decryptXor(String encoded, String key) {
        encoded = new String(Base64.getDecoder()
                .decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder out = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        for (char c : encoded.toCharArray()) {
            out.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(out);
    }

    // Decrypts Base64 input with DES, keyed by the first 8 digest bytes of the key
    private static String decryptDes(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    // Decrypts Base64 input with a cipher keyed by the digest of the key
    private static String decryptCipher(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

}
