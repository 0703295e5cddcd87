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
import net.runelite.api.TileObject;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.events.GraphicsObjectCreated;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;

/**
 * Deals with the pillar and vent hazards, choosing which one from where the hazard graphic lands.
 */
@TaskDesc(name = "Doing task", priority = 50, blocking = true, register = true)
public class PillarVentTask extends AbstractObjectTask
{

    static {
        initConstants();
        initStrings();
    }

    private static final int pillarObjectId = 45494;
    private static final int hazardGraphicId = 2134;
    private HazardState hazardState;

    @Inject
    protected PillarVentTask(Client client, TaskContext context, TOAConfig config)
    {
        super(client, context, config);
    }

    private static void initStrings() {
        decodedStrings = new String[5];
        decodedStrings[0] = xorDecodeBase64("", "");
        decodedStrings[1] = decryptDes("", "");
        decodedStrings[2] = decryptDes("", "");
        decodedStrings[3] = decryptWithCipher("", "");
        decodedStrings[4] = decryptWithCipher("", "");
    }

    @Subscribe
    public void onGraphicsObjectCreated(GraphicsObjectCreated e)
    {
        // Decide which hazard type should be dealt with
        if (e.getGraphicsObject().getId() == hazardGraphicId)
        {
            LocalPoint localPoint = e.getGraphicsObject().getLocation();
            WorldPoint wp = WorldPoint.fromLocal(client, localPoint);
            TileObject nearestPillar = TileObjects.getNearest(wp, pillarObjectId);
            TileObject nearestVent = TileObjects.getNearest(wp, ventObjectId);
            if (nearestPillar == null || nearestVent == null)
            {
                return;
            }
            int distanceToPillar = nearestPillar.distanceTo(wp);
            int distanceToVent = nearestVent.distanceTo(wp);
            // If the pillar is closer, set the hazard state to PILLAR, otherwise set it to VENT
            if (distanceToPillar < distanceToVent)
            {
                hazardState = HazardState.PILLARS;
            }
            else
            {
                hazardState = HazardState.VENTS;
            }
        }
    }

    @Override
    public boolean doTask()
    {
        if (hazardState == null) return false;

        switch (hazardState)
        {
            case PILLARS:
                goToPillarOrInteract();
                break;
            case VENTS:
                goToVentOrUseItem();
                break;
        }

        return true;
    }

    private void goToPillarOrInteract() {
        TileObject pillar = TileObjects.getNearest(pillarObjectId);

        if (pillar == null) return;
        WorldPoint player = Players.getLocal().getWorldLocation();

        // Check if the player is in range of the pillar or not
        if (pillar.distanceTo(player) > 3)
        {
            // Walk to the pillar
            Movement.setDestination(findClosestFreeTile(player, pillar.getWorldLocation()));
        }
        else
        {
            // Interact with the pillar
            pillar.interact(decodedStrings[3]);
        }
    }

    private void goToVentOrUseItem() {
        TileObject vent = TileObjects.getNearest(ventObjectId);
        int[] emptyVialIds = new int[] {27297};

        if (vent == null) return;

        // Check if the player is standing on the vent
        if (Players.getLocal().getWorldLocation().equals(vent.getWorldLocation()))
        {
            Item emptyVial = Inventory.getFirst(emptyVialIds);

            if (emptyVial == null) return;

            // Interact with the item while on the vent
            emptyVial.interact(decodedStrings[4]);
        }
        else
        {
            // Walk to the vent
            Movement.setDestination(findClosestFreeTile(Players.getLocal().getWorldLocation(), vent.getWorldLocation()));
        }
    }

    @Override
    public void reset() {
        hazardState = null;
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getGearSetup()
    {
        return config.meleeGearAkkha();
    }

    private static boolean isNonZero(int i) {
        return i != 0;
    }

    @Override
    @Subscribe
    public void onChatMessage(ChatMessage msg)
    {
        String message = msg.getMessage();
        boolean matchesFirst = message.contains(decodedStrings[0]);
        boolean matchesSecond = message.contains(decodedStrings[1]);
        if (!(matchesFirst || matchesSecond || isNonZero(message.contains(decodedStrings[2])
                ? 1
                : 0))) {
            return;
        }
        hazardState = null;
    }

    private static String xorDecodeBase64(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decoded = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        for (char c : encoded.toCharArray()) {
            decoded.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(decoded);
    }

    private static void initConstants() {
        intConstants = new int[11];
        intConstants[0] = 0;
        intConstants[1] = 1;
        intConstants[2] = 2;
        intConstants[3] = 45494;
        intConstants[4] = 3;
        intConstants[5] = 45499;
        intConstants[6] = 27297;
        intConstants[7] = 4;
        intConstants[8] = 2134;
        intConstants[9] = 5;
        intConstants[10] = 8;
    }

    private static String decryptWithCipher(String encoded, String key) {
        try {
            SecretKeySpec originalKey = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(intConstants[2], originalKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptDes(String encoded, String key) {
        try {
            SecretKeySpec originalKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[10]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants[2], originalKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Constants used by the string decryption and object lookups
    private static int[] intConstants;
    // Strings decrypted at class load
    private static String[] decodedStrings;
    private static final int ventObjectId = intConstants[5];
}
