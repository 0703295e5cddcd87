package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.Point;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;

@TaskDesc(
        name = "Attacking Akkha (Butterfly)"
)
public class AttackAkkhaButterflyTask extends AkkhaTask {

    private static String[] labels;

    private int idleTicks = 0;

    static {
        labels = new String[2];
        labels[0] = decrypt("", "");
        labels[1] = xorDecode("", "");
    }

    @Inject
    protected AttackAkkhaButterflyTask(Client client, TaskContext taskContext, TOAConfig config) {
        super(client, taskContext, config);
    }

    @Override
    public boolean execute() {
        if (!isReady()) {
            return false;
        }

        if (Players.getLocal().isMoving()) {
            onPlayerMoving();
        }

        Layout layout = getLayout();
        if (isNull(layout)) {
            return false;
        }

        WorldPoint safeSpot = null;

        // The next spot is the one after the spot the player stands on
        for (int i = 0; i < layout.getSafeSpots().size(); i++) {


            if (toWorldPoint(layout.getSafeSpots().get(i)).equals(Players.getLocal().getWorldLocation())) {
                safeSpot = toWorldPoint(layout.getSafeSpots()
                        .get((i + 1)
                        % layout.getSafeSpots().size()));
                break;
            }
        }


        NPC akkhaButterfly = getTargetNpc();

        if (!isValidTarget(akkhaButterfly)) {
            if (isNull(getActionTrigger())) {
                return false;
            }

            WorldPoint origin = getActionTrigger().getWorldPoint(client);

            akkhaButterfly = NPCs.getNearest(
                    origin,
                    labels[0]
            );
        }

        if (isNull(akkhaButterfly)) {
            return false;
        }


        WorldPoint playerLocation = Players.getLocal().getWorldLocation();
        for (Point attackSpot : layout.getAttackSpots()) {
            if (playerLocation.equals(toWorldPoint(attackSpot))) {
                akkhaButterfly.interact(labels[1]);
            }
        }


        if (isNull(safeSpot) && !Players.getLocal().isMoving()) {
            walkTo(toWorldPoint(layout.getSafeSpots().get(0)));
            return true;
        }


        if (isGreater(akkhaButterfly.getWorldArea().distanceTo(Players.getLocal()), 2)) {
            return false;
        }

        if (isNull(safeSpot)) {
            return false;
        }

        Movement.setDestination(safeSpot);
        return true;
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getGearSetup() {
        return isValidTarget(getTargetNpc()) ? super.getGearSetup() : config.shadowAttackStyle();
    }

    private static String xorDecode(String inputS, String keyS) {
        String inputString = new String(Base64.getDecoder().decode(inputS.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

        StringBuilder sb = new StringBuilder();

        char[] key = keyS.toCharArray();
        int idx = 0;
        for (char input : inputString.toCharArray()) {
            sb.append((char) (input ^ key[idx % key.length]));
            idx++;
        }

        return sb.toString();
    }

    private static String decrypt(String cipherText, String secret) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(
                    MessageDigest.getInstance("")
                            .digest(secret.getBytes(StandardCharsets.UTF_8)),
                    ""
            );

            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);

            return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static boolean isNull(Object arg) {
        return arg == null;
    }

    private static boolean isGreater(int a, int b) {
        return a > b;
    }
}
