package toa.tasks;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Singleton;

import net.runelite.api.GameState;
import net.runelite.api.NPC;
import net.runelite.api.events.GameStateChanged;
import net.runelite.api.events.WidgetLoaded;
import net.runelite.api.widgets.Widget;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.widgets.Widgets;
import net.unethicalite.client.Static;

@Singleton
public class ItemTracker
{
    private static final String[] ENCRYPTED_STRINGS = new String[2];

    private static final int INVENTORY_GROUP_ID = 778;
    private static final int INVENTORY_CHILD_ID = 5;

    private final Map<ItemGroup, Integer> itemCounts = new HashMap<>();
    private int lastInteractTick;
    private int lastWidgetTick;

    static {
        ENCRYPTED_STRINGS[0] = decryptDes("VU+ERFgTFCgtPxz3r7GM3Q==", "dahRn");
        ENCRYPTED_STRINGS[1] = decryptBlowfish("R8taVvNQOPk=", "jepVP");
    }

    public void countWidgetItems(Widget container)
    {
        if (container == null) {
            return;
        }

        if (container.getChildren() == null) {
            return;
        }

        for (Widget child : container.getChildren())
        {
            int id = child.getItemId();
            if (id == -1) {
                continue;
            }

            // Count item by group
            ItemGroup group = ItemGroup.fromItemId(id);
            int currentCount = itemCounts.getOrDefault(group, 0);
            itemCounts.put(group, currentCount + child.getItemQuantity());
        }
    }

    @Subscribe
    public void onGameStateChanged(GameStateChanged event)
    {
        if (event.getGameState() != GameState.LOGGED_IN || Static.getClient().isInInstancedRegion()) {
            return;
        }

        // Reset item counts when logged in outside an instance
        itemCounts.clear();
    }

    public boolean isHealthLow()
    {
        return Combat.getCurrentHealth() <= 35;
    }

    private static String decryptDes(String data, String secret) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] key = digest.digest(secret.getBytes(StandardCharsets.UTF_8));
            key = Arrays.copyOf(key, 8);

            SecretKeySpec keySpec = new SecretKeySpec(key, "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);

            byte[] decoded = Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8));
            byte[] decrypted = cipher.doFinal(decoded);

            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean isInteractReady()
    {
        return (Static.getClient().getTickCount() - lastInteractTick) > 0;
    }

    public void recordWidgetTick()
    {
        lastWidgetTick = Static.getClient().getTickCount();
    }

    public void interactGroupItem(ItemGroup group)
    {
        Widget inventory = getInventoryWidget();
        if (inventory == null) {
            return;
        }

        if (inventory.getChildren() == null) {
            return;
        }

        for (Widget item : inventory.getChildren())
        {
            if (group.getItemIds().contains(item.getItemId())) {
                if (item.getItemId() == -1) {
                    continue;
                }

                // Decrement count
                itemCounts.put(group, itemCounts.getOrDefault(group, 0) - 1);
                if (itemCounts.get(group) <= 0) itemCounts.remove(group);

                // Interact with item
                item.interact(ENCRYPTED_STRINGS[0]);
                break;
            }
        }
    }

    public Map<ItemGroup, Integer> getItemCounts()
    {
        return itemCounts;
    }

    private static String decryptBlowfish(String encrypted, String key) {
        try {
            // 1. Generate a key from the secret
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] keyBytes = digest.digest(key.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "Blowfish");

            // 2. Initialize the cipher for decryption
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);

            // 3. Decode the Base64 string, then decrypt it
            byte[] decodedBytes = Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8));
            byte[] decryptedBytes = cipher.doFinal(decodedBytes);

            // 4. Return the result as a normal string
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Subscribe
    public void onWidgetLoaded(WidgetLoaded event)
    {
        if (event.getGroupId() != INVENTORY_GROUP_ID) {
            return;
        }

        Widget inventory = getInventoryWidget();

        if (inventory == null) {
            return;
        }

        if (inventory.getChildren() == null) {
            return;
        }

        itemCounts.clear();

        for (Widget child : inventory.getChildren())
        {
            if (child.getItemId() != -1) {
                ItemGroup group = ItemGroup.fromItemId(child.getItemId());
                int currentCount = itemCounts.getOrDefault(group, 0);
                itemCounts.put(group, currentCount + child.getItemQuantity());
            }
        }
    }

    public boolean isWidgetCooldownOver()
    {
        return (Static.getClient().getTickCount() - lastWidgetTick) >= 4;
    }

    public void recordInteractTick()
    {
        lastInteractTick = Static.getClient().getTickCount();
    }

    public boolean isBothCooldownsOver()
    {
        return (Static.getClient().getTickCount() - lastInteractTick) >= 4
                && (Static.getClient().getTickCount() - lastWidgetTick) >= 4;
    }

    public boolean isInventoryVisible()
    {
        return Widgets.isVisible(getInventoryWidget());
    }

    public boolean isInMapRegion(int region)
    {
        for (int mapRegion : Static.getClient().getMapRegions()) {
            if (mapRegion == region) {
                return true;
            }
        }
        return false;
    }

    public boolean isInTargetRegions()
    {
        return isInMapRegion(15696) || isInMapRegion(15184);
    }

    public Widget getInventoryWidget()
    {
        return Widgets.get(INVENTORY_GROUP_ID, INVENTORY_CHILD_ID);
    }

    public boolean needsBrew()
    {
        // NPCs currently interacting with the local player
        List<NPC> interactingNpcs = NPCs.getAll(n ->
                n.getInteracting() == Players.getLocal()
        );

        // A matching NPC nearby uses its own health threshold
        if (NPCs.getNearest(npc ->
                npc.getName().contains(ENCRYPTED_STRINGS[1])
        ) != null)
        {
            return Combat.getCurrentHealth() < 50;
        }

        // Inside the target regions a higher threshold applies
        if (isInTargetRegions())
        {
            return Combat.getCurrentHealth() < 70;
        }

        // Otherwise the threshold depends on whether any NPC is interacting with the player
        boolean noInteracting = interactingNpcs.isEmpty();

        final int threshold = noInteracting ? 30 : 40;
        return Combat.getCurrentHealth() < threshold;
    }
}
