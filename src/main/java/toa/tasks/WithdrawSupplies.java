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
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.widgets.Prayers;

@TaskDesc(
        name = "Withdrawing supplies",
        priority = 5000,
        blocking = true
)
public class WithdrawSupplies extends BaseTask {
    private static String[] strings;

    private final ItemTracker stock;

    static {
        initStrings();
    }

    @Inject
    protected WithdrawSupplies(Client client, ItemTracker stock) {
        super(client);
        this.stock = stock;
    }

    @Override
    public boolean run() {
        Item kit = Inventory.getFirst(strings[0]);
        if (kit == null) {
            return false;
        }

        if (stock.getItemCounts().isEmpty()) {
            kit.interact(strings[1]);
            return true;
        }

        if (withdrawSupply(ItemGroup.SMELLING_SALTS)) {
            return true;
        }

        if(!isInSafeRegion()) {
            return false;
        }

        if (Inventory.isFull() && !Inventory.contains(i -> ItemGroup.LIQUID_ADRENALINE.contains(i.getId()))) {
            useCheapestItemWhere(i -> i.getName().toLowerCase().contains(strings[5])
                    || i.getName().toLowerCase().contains(strings[6])
                    || i.getName().toLowerCase().contains(strings[7])
            );
        }

        if(isInSafeRegion() && Inventory.getFreeSlots() > 1 && Prayers.anyActive()) {
            kit.interact(strings[2]);
        }

        if (withdrawSupply(ItemGroup.LIQUID_ADRENALINE)) {
            return true;
        }

        if (withdrawSupply(ItemGroup.AMBROSIA)) {
            return true;
        }

        if (withdrawSupply(ItemGroup.NECTAR)) {
            return true;
        }

        if (withdrawSupply(ItemGroup.SILK_DRESSING)) {
            return true;
        }

        if (withdrawSupply(ItemGroup.TEARS_OF_ELIDINIS)) {
            return true;
        }


        return false;
    }

    private boolean withdrawSupply(ItemGroup group) {
        Item kit = Inventory.getFirst(strings[3]);
        if (kit == null) {
            return false;
        }

        // Return early if we are not taking this supply
        if (stock.getItemCounts().getOrDefault(group, 0) <= 0) {
            return false;
        }

        // Return early if we already have this supply
        if (Inventory.getFirst(item -> group.getItemIds().contains(item.getId())) != null) {
            return false;
        }

        // Return if the inventory is full
        if (Inventory.isFull()) {
            return false;
        }

        if (getBossId() > 0) {
            return false;
        }

        if (!stock.isInventoryVisible()) {
            kit.interact(strings[4]);
            return true;
        }

        stock.interactGroupItem(group);
        return true;
    }

    private static void initStrings() {
        strings = new String[8];
        strings[0] = decryptXor("", "");
        strings[1] = decryptCipher("", "");
        strings[2] = decryptXor("", "");
        strings[3] = decryptXor("", "");
        strings[4] = decryptXor("", "");
        strings[5] = decryptDes("", "");
        strings[6] = decryptDes("", "");
        strings[7] = decryptDes("", "");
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
