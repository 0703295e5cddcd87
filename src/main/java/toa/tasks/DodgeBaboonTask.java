package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Dodging volatile baboon", priority = 100, blocking = true)
public class DodgeBaboonTask extends AbstractObjectTask
{

    @Override
    public ConfigStorageBox<EquipmentSetup> getGearSetup()
    {
        return config.meleeGearAkkha();
    }

    @Inject
    protected DodgeBaboonTask(Client client, TaskContext context, TOAConfig config)
    {
        super(client, context, config);
    }

    private static void initStrings() {
        decodedStrings = new String[3];
        decodedStrings[0] = decryptBlowfish("", "");
        decodedStrings[1] = decryptDes("", "vLhos");
        decodedStrings[2] = decryptBlowfish("", "");
    }

    @Override
    public boolean doTask()
    {
        NPC baboon = NPCs.getNearest(decodedStrings[0]);

        if (baboon == null)
        {
            return false;
        }

        // Only dodge while the baboon is animating
        if (baboon.getAnimation() == -1)
        {
            return false;
        }

        WorldPoint player = Players.getLocal().getWorldLocation();

        if (player.distanceTo(baboon) > 3)
        {
            return false;
        }

        // Closest walkable, object-free tile that no animating NPC is within 2 tiles of
        WorldPoint destination = player.toWorldArea().offset(5).toWorldPointList().stream()
                .filter(tile -> NPCs.getAll(decodedStrings[2]).stream()
                        .filter(npc -> npc.getAnimation() != -1)
                        .noneMatch(npc -> npc.getWorldLocation().distanceTo(tile) <= 2))
                .filter(tile -> !hasObjectAt(tile))
                .filter(Reachable::isWalkable)
                .min(Comparator.comparingInt(tile -> tile.distanceTo(player)))
                .orElse(null);

        if (destination == null)
        {
            Log.info(decodedStrings[1]);
            return false;
        }

        walkTo(destination);

        return true;
    }

    private static String decryptDes(String encoded, String key) {
        try {
            SecretKeySpec originalKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[6]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants[5], originalKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptBlowfish(String encoded, String key) {
        try {
            SecretKeySpec originalKey = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(intConstants[5], originalKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void initConstants() {
        intConstants = new int[7];
        intConstants[0] = 1;
        intConstants[1] = 0;
        intConstants[2] = -1;
        intConstants[3] = 3;
        intConstants[4] = 5;
        intConstants[5] = 2;
        intConstants[6] = 8;
    }

    static {
        initConstants();
        initStrings();
    }

    // Strings decrypted at class load
    private static String[] decodedStrings;
    // Constants used by the string decryption
    private static int[] intConstants;
}
