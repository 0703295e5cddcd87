package toa.tasks;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;
import javax.inject.Singleton;

import net.runelite.api.Actor;
import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.events.ChatMessage;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.Players;

@TaskDesc(name = "Attacking kephri", priority = 10, register = true)
@Singleton
public class KephriAttackTask extends SwarmTask {

    private boolean useSpecialGear;
    private int lastAttackTick;

    @Override
    public ConfigStorageBox<EquipmentSetup> getSpecSetup() {
        return config.kephriSpecialGear();
    }

    @Override
    @Subscribe
    public void onChatMessage(ChatMessage event) {
        String msg = event.getMessage();

        if (msg.contains(strings[ints[0]]) && client.getTickCount() - this.lastAttackTick < 5) {
            this.useSpecialGear = true;
        }

        if (msg.contains(strings[ints[2]])) {
            this.useSpecialGear = false;
        }
    }

    @Inject
    protected KephriAttackTask(Client client, TaskContext ctx, TOAConfig config) {
        super(client, ctx, config, AttackStyle.ATTACK);
    }

    @Override
    protected boolean isReady() {
        Player player = Players.getLocal();
        Actor interacting = player.getInteracting();

        if (isNotNull(interacting) && !interacting.getName().contains(strings[ints[3]])) {
            return false;
        }

        NPC nearestNpc = this.getNearestNpc();

        if (isNull(nearestNpc)) {
            this.useSpecialGear = false;
            return false;
        }

        if (!hasSpotAnim() && !isExecuting()) {
            if (nearestNpc.getWorldArea().isInMeleeDistance(player.getWorldLocation())) {
                this.useSpecialGear = false;
            }

            this.attackNpc(nearestNpc, true);
            nearestNpc.interact(strings[ints[4]]);
            this.lastAttackTick = this.client.getTickCount();

            return true;
        }

        return false;
    }

    @Override
    public void reset() {
        this.lastAttackTick = 0;
        this.useSpecialGear = false;
        this.setExecuting(false);
    }

    @Override
    public boolean isUsingSpecialGear() {
        return this.useSpecialGear;
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getGearSetup() {
        if (this.useSpecialGear) {
            if (this.config.butterfly()) {
                return config.mageGearAkkha();
            }

            return config.rangeGearAkkha();
        }

        return super.getGearSetup();
    }

    private static int[] ints;
    private static String[] strings;

    static {
        initInts();
        initStrings();
    }

    private static void initInts() {
        ints = new int[7];
        ints[0] = 0;
        ints[1] = 5;
        ints[2] = 1;
        ints[3] = 2;
        ints[4] = 3;
        ints[5] = 4;
        ints[6] = 8;
    }

    private static void initStrings() {
        strings = new String[ints[5]];
        strings[ints[0]] = xorDecode("", "");
        strings[ints[2]] = xorDecode("", "");
        strings[ints[3]] = decryptDes("", "");
        strings[ints[4]] = xorDecode("", "");
    }

    private static boolean isNotNull(Object object) {
        return object != null;
    }

    private static boolean isNull(Object object) {
        return object == null;
    }

    private static String xorDecode(String encrypted, String key) {
        encrypted = new String(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

        StringBuilder decrypted = new StringBuilder();

        char[] keyChars = key.toCharArray();

        int keyPosition = ints[0];

        for (char c : encrypted.toCharArray()) {
            char k = keyChars[keyPosition % keyChars.length];
            char dc = (char) (c ^ k);
            decrypted.append(dc);
            keyPosition++;
        }

        return String.valueOf(decrypted);
    }

    private static String decryptDes(String base64, String pass) {
        try {
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest
                    (pass.getBytes(StandardCharsets.UTF_8)), ints[6]), "DES");

            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(ints[3], key);

            return new String(cipher.doFinal(Base64.getDecoder().decode(base64.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
