/*
 * Claims supplies once per visit to the raid region, before other tasks run, since it blocks and
 * has priority 50. Each run call does one step. It clears the claimed flag when outside the region
 * and needs the supply NPC to be near. If the inventory is full, it frees space: it equips the
 * melee gear, else uses the first item with a given action, else the cheapest item. Otherwise, if
 * the reward widget shows, it takes the adrenaline option or the other one and records the counts.
 * If the widget is not showing, it interacts with the NPC.
 */
package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.widgets.Widgets;

@TaskDesc(
        name = "Claiming supplies",
        priority = 50,
        blocking = true
)
public class ClaimSuppliesTask extends BaseTask {
    private final TargetRegistry pathHandler;
    private static final int widgetGroupId = 777;
    private static final int[] widgetChildIds = new int[]{6, 9, 12};
    // Decoded once at class load; the indices are fixed by run()
    private static String[] strings;
    @Inject
    protected TaskContext context;
    @Inject
    protected TOAConfig config;
    private final ItemTracker potionTracker;
    /**
     * Set after a claim and reset only by leaving the region, so one visit claims once.
     */
    private boolean claimed = false;

    static {
        strings = new String[5];
        strings[0] = decryptDes("", "");
        strings[1] = xorDecode("", "");
        strings[2] = decrypt("", "");
        strings[3] = decrypt("", "");
        strings[4] = xorDecode("", "");
    }

    @Inject
    protected ClaimSuppliesTask(Client client, TargetRegistry pathHandler, ItemTracker potionTracker) {
        super(client);
        this.pathHandler = pathHandler;
        this.potionTracker = potionTracker;
    }

    private static String decrypt(String data, String key) {
        try {
            // Unlike decryptDes, the whole digest is used as the key, with no cut to 8 bytes.
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptDes(String data, String key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String xorDecode(String data, String key) {
        data = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        int keyIndex = 0;
        char[] keyChars = key.toCharArray();
        for (char c : data.toCharArray()) {
            result.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(result);
    }

    public boolean run() {
        if (!isInToaRegion()) {
            // Reset here so that the next entry into the region can claim again.
            claimed = false;
            return false;
        }
        NPC nearest = NPCs.getNearest(strings[0]);
        if (nearest == null) {
            return false;
        }
        if (this.claimed) {
            return false;
        }
        if (Inventory.isFull()) {
            // A true result means gear was equipped, which counts as this call's step. Item use is
            // tried only when equipping does nothing.
            if (context.equip(context.getItemIds(config.meleeGearAkkha()))) {
                return true;
            }
            Item item = Inventory.getFirst((i) -> i.hasAction(action -> strings[4].equals(action)));
            if (item != null) {
                item.interact(strings[1]);
                return true;
            }
            useCheapestItem();
            return true;
        }
        // Either the tracker's counts or the current inventory is enough to count as holding
        // adrenaline.
        boolean hasAdrenaline = this.potionTracker.getItemCounts().containsKey(ItemGroup.LIQUID_ADRENALINE)
                || Inventory.contains((item) -> ItemGroup.LIQUID_ADRENALINE.contains(item.getId()));
        // With dehydration set, the adrenaline choice is never taken.
        if (config.dehydration()) {
            hasAdrenaline = false;
        }

        if (Widgets.isVisible(Widgets.get(widgetGroupId, widgetChildIds[0]))) {
            // Child 6 is picked with adrenaline, child 12 without.
            int childId = hasAdrenaline ? widgetChildIds[0] : widgetChildIds[2];
            Widgets.get(widgetGroupId, childId).interact(strings[2]);
            // The counted widget is two ids below the chosen one. Choosing 6 reads child 4, and
            // choosing 12 reads child 10.
            potionTracker.countWidgetItems(Widgets.get(widgetGroupId, childId - 2));
            claimed = true;
            return true;
        }
        // Reached only while the widget is hidden, so a later call can find it visible and claim.
        nearest.interact(strings[3]);
        return true;
    }
}
