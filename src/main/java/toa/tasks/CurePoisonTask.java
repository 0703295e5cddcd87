package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.TileObject;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Curing Poison/Venom")
public class CurePoisonTask extends BaseTask
{


    private final ItemTracker itemTracker;
    private final SquireAutoTOA autoToa;

    @Inject
    protected CurePoisonTask(Client client, SquireAutoTOA squireAutoTOA, ItemTracker itemTracker)
    {
        super(client);

        this.autoToa = squireAutoTOA;
        this.itemTracker = itemTracker;
    }

    @Override
    public boolean run()
    {
        if (autoToa.isReady() || !resetIfInstanced()) {
            return false;
        }

        if (!Combat.isPoisoned() && !Combat.isVenomed()) {
            return false;
        }

        // Skip while standing on one of the matching objects
        List<TileObject> matchingObjects = TileObjects.getAll(o -> {
            return o.getName().toLowerCase().contains(CURSE[4])
                    || o.getName().toLowerCase().contains(CURSE[5]);
        })
                .stream()
                .filter(o -> o.getWorldLocation().equals(Players.getLocal().getWorldLocation()))
                .collect(Collectors.toList());

        if (!matchingObjects.isEmpty()) {
            return false;
        }

        Item curingItem = Inventory.getFirst(item -> {
            return item.getName().contains(CURSE[1])
                    || item.getName().contains(CURSE[2])
                    || item.getName().contains(CURSE[3]);
        });
        if (curingItem == null) {
            return false;
        }
        curingItem.interact(CURSE[0]);
        return false;
    }

    private static String[] CURSE;

    static {
        initInts();
        initStrings();
    }

    private static void initStrings() {
        CURSE = new String[ints[6]];
        CURSE[ints[0]] = decryptWithKeyHash("", "");
        CURSE[ints[1]] = decryptWithKeyHash("", "");
        CURSE[ints[2]] = xorDecode("", "");
        CURSE[ints[3]] = xorDecode("", "");
        CURSE[ints[4]] = decryptWithKeyHash("", "");
        CURSE[ints[5]] = decryptWithKeyHash("", "");
    }

    private static String decryptWithKeyHash(String encrypted, String key) {
        SecretKeySpec keySpec = null;
        try {
            final MessageDigest digest = MessageDigest.getInstance("");
            final byte[] digestHash = digest.digest((key).getBytes(StandardCharsets.UTF_8));
            final byte[] encryptedData = Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8));
            keySpec = new SecretKeySpec(digestHash, "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(ints[2], keySpec);
            final byte[] decodedData = cipher.doFinal(encryptedData);
            return new String(decodedData, StandardCharsets.UTF_8);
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
        ints = new int[7];
        ints[0] = 0;
        ints[1] = 1;
        ints[2] = 2;
        ints[3] = 3;
        ints[4] = 4;
        ints[5] = 5;
        ints[6] = 6;
    }

}
