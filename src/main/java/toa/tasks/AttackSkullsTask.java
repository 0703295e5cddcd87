package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.Point;
import net.runelite.api.Skill;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.NpcDespawned;
import net.runelite.api.events.NpcSpawned;
import net.runelite.api.events.StatChanged;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;

@TaskDesc(name = "Attacking skulls", priority = 100, blocking = true, register = true)
public class AttackSkullsTask extends ToaEntityTask {
    private static final int SKULL_ID = 11772;

    private static final String[] strings;

    private static final Point searchPoint;

    private static final Point restPoint;

    private static final Point waitPoint;

    private boolean returning; // Set while walking to the rest point after a skull despawned

    private final Set<NPC> attackedNpcs = new HashSet<>(); // NPCs already hit

    private int spawnTick;

    private NPC lastTarget;

    @Inject
    protected AttackSkullsTask(Client client, TaskContext ctx, TOAConfig config) {
        super(client, ctx, config);
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getGearSetup() {
        return config.skullsGear();
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getSpecSetup() {
        return null;
    }

    @Override
    public boolean execute() {
        if (getBossId() == 11763 || getBossId() == 11764) {
            reset();
        }

        if (!isInHazard()) {
            returning = false;
        }

        if (returning) {
            if (!Players.getLocal().isMoving())
                returning = false;
            return returning;
        }

        final Predicate<NPC> predicate = npc -> npc.getId() == SKULL_ID && !attackedNpcs.contains(npc) && !npc.isDead();
        NPC nearest = NPCs.getNearest(toWorldPoint(searchPoint), predicate);
        if (isInHazard()) {
            if (nearest == null) {
                if (!returning) {
                    WorldPoint moveTo = toWorldPoint(new Point(32, 37));
                    if (moveTo.distanceTo(Players.getLocal()) > 0) {
                        if (getCloudTiles().contains(moveTo))
                            return true;
                        Movement.setDestination(moveTo);
                    }
                }
                return true;
            }

            WorldPoint moveTo = toWorldPoint(waitPoint);
            if (!Players.getLocal().getWorldLocation().equals(moveTo)) {
                if (getCloudTiles().contains(moveTo))
                    return true;
                Movement.setDestination(moveTo);
            }
            return true;
        } else {
            if (nearest == null) {
                nearest = NPCs.getNearest(npc -> {
                    return npc.getId() == SKULL_ID && !npc.isDead();
                });

                if (nearest == null) {
                    int[] nextNpcs = new int[1];
                    nextNpcs[0] = SKULL_ID;
                    if (NPCs.getNearest(nextNpcs) == null) {
                        WorldPoint moveTo = toWorldPoint(new Point(32, 41));
                        if (moveTo.distanceTo(Players.getLocal()) > 0 && isInHazard()) {
                            Movement.setDestination(moveTo);
                            return true;
                        }
                        return false;
                    } else {
                        WorldPoint moveTo = toWorldPoint(new Point(32, 37));
                        if (moveTo.distanceTo(Players.getLocal()) > 0) {
                            Movement.setDestination(moveTo);
                            return true;
                        }
                        return false;
                    }
                }
                attackedNpcs.clear();
            }
            nearest.interact(strings[0]);
            this.lastTarget = nearest;
        }

        return true;
    }

    @Subscribe
    public void onStatChanged(StatChanged event) {
        if (lastTarget == null)
            return;

        if (event.getSkill() == Skill.HITPOINTS)
            return;

        attackedNpcs.add(lastTarget); // Remember the last target as already hit
    }

    @Subscribe
    public void onNpcSpawned(NpcSpawned event) {
        if (event.getNpc().getId() == SKULL_ID) {
            this.spawnTick = client.getTickCount();
        }
    }

    @Subscribe
    public void onNpcDespawned(NpcDespawned event) {
        if (event.getNpc().getId() == SKULL_ID) {
            Log.info(strings[1]);
            Movement.setDestination(toWorldPoint(restPoint));
            returning = true;
        }
    }

    @Override
    public void reset() {
        super.reset();
        attackedNpcs.clear();
    }

    // Decodes a Base64, Blowfish-encrypted string using the MD5 of the key
    private static String decrypt(String data, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("MD5")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static {
        strings = new String[2];
        strings[0] = decrypt("yXaN7AkLh5o=", "aIYac");
        strings[1] = decrypt("jvVk9ElQeR2Iaol5oAEwbWtjf2DiAkNa", "qKpgk");
        searchPoint = new Point(23, 48);
        waitPoint = new Point(38, 42);
        restPoint = new Point(34, 42);
    }
}
