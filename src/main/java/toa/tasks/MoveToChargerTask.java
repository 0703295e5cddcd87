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
import net.runelite.api.Point;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.ActorDeath;
import net.runelite.api.events.GameObjectSpawned;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;

@TaskDesc(name = "Moving to right spot with charging", priority = 100, register = true)
public class MoveToChargerTask extends ObeliskTask {
    private static final Point dropPoint;

    private static final int chargerObjectId;

    private static final Point pickupPoint;
    private static int[] intConstants;
    private boolean charged = intConstants[0] != 0;

    static {
        initConstants();
        initStrings();
        chargerObjectId = intConstants[2];
        pickupPoint = new Point(intConstants[3], intConstants[3]);
        dropPoint = new Point(intConstants[3], intConstants[4]);
    }

    @Subscribe
    public void onGameObjectSpawned(GameObjectSpawned spawned) {
        if (isEqual(spawned.getGameObject().getId(), intConstants[2])) {
            this.charged = (intConstants[1] != 0);
        }
    }

    @Inject
    protected MoveToChargerTask(Client client, TaskContext context, TOAConfig config) {
        super(client, context, config);
    }

    @Override
    public boolean execute() {
        WorldPoint pickup = toWorldPoint(pickupPoint);
        if (isTrue(this.charged ? 1 : 0) && isFalse(Players.getLocal().getWorldLocation().equals(pickup) ? 1 : 0)) {
            return intConstants[0] != 0;
        }
        if (isTrue(this.charged ? 1 : 0)) {
            WorldPoint drop = toWorldPoint(dropPoint);
            if (isTrue(Players.getLocal().getWorldLocation().equals(drop) ? 1 : 0)) {
                return intConstants[0] != 0;
            }
            Movement.setDestination(drop);
            return intConstants[1] != 0;
        }
        if (isTrue(Players.getLocal().getWorldLocation().equals(pickup) ? 1 : 0)) {
            return intConstants[0] != 0;
        }
        Movement.setDestination(pickup);
        return intConstants[1] != 0;
    }

    @Subscribe
    public void onActorDeath(ActorDeath death) {
        if (isTrue(death.getActor().equals(Players.getLocal()) ? 1 : 0)) {
            this.charged = (intConstants[0] != 0);
        }
    }

    @Override
    protected boolean isNothingNearby() {
        return intConstants[1] != 0;
    }

    public boolean validate() {
        return isNull(NPCs.getNearest(npc -> isTrue(npc.getName().contains(strings[intConstants[0]]) ? 1 : 0) && isTrue(npc.hasAction(new String[]{strings[intConstants[1]]}) ? 1 : 0)));
    }

    @Override
    public void reset() {
        this.charged = (intConstants[0] != 0);
    }

    public boolean isBlocking() {
        return intConstants[0] != 0;
    }

    private static void initStrings() {
        strings = new String[intConstants[5]];
        strings[intConstants[0]] = decrypt("9T+/wFZYH4w=", "pPsrJ");
        strings[intConstants[1]] = decrypt("pdIcFnqUai4=", "AAciG");
    }

    private static void initConstants() {
        intConstants = new int[6];
        intConstants[0] = (0x36 ^ 0x69 ^ (0xB3 ^ 0xA3)) & (0x21 ^ 0x6A ^ (0x4D ^ 0x49) ^ -" ".length());
        intConstants[1] = "  ".length() ^ "   ".length();
        intConstants[2] = ~0x141 & 0xB3F7;
        intConstants[3] = 0x1A ^ 0x6A ^ (0xD4 ^ 0x86);
        intConstants[4] = 0x9F ^ 0xB7 ^ (0xB ^ 0);
        intConstants[5] = "  ".length();
    }

    // Decodes Base64 text and decrypts it with Blowfish, keyed by the MD5 digest of the key
    private static String decrypt(String encrypted, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(intConstants[5], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isTrue(int n) {
        return n != 0;
    }

    private static boolean isEqual(int a, int b) {
        return a == b;
    }

    private static boolean isNull(Object o) {
        return o == null;
    }

    private static boolean isFalse(int n) {
        return n == 0;
    }

    private static String[] strings;
}
