package toa.tasks;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;
import javax.inject.Singleton;

import net.runelite.api.Actor;
import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.events.NpcDespawned;
import net.runelite.api.events.ProjectileSpawned;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;

@Singleton
@TaskDesc(name = "Attacking swarms", priority = 15, blocking = true, register = true)
public class AttackSwarmTask extends SwarmTask
{
    @Inject
    protected AttackSwarmTask(Client client, TaskContext context, TOAConfig config)
    {
        super(client, context, config, AttackStyle.SWARM);
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getGearSetup()
    {
        return config.kephriSwarm();
    }

    private final Set<NPC> swarmNpcs = new HashSet<>();

    @Subscribe
    public void onProjectileSpawned(ProjectileSpawned projectile)
    {
        Actor interacting = projectile.getProjectile().getInteracting();
        if (interacting != null && interacting.getName().equals(strings[1]))
        {
            swarmNpcs.add((NPC) interacting);
        }
    }

    @Subscribe
    public void onNpcDespawned(NpcDespawned npc)
    {
        swarmNpcs.remove(npc.getNpc());
    }

    @Override
    protected boolean isReady()
    {

        NPC myNpc = getNearestNpc();

        // Closest live swarm not yet targeted by a projectile, more than 3 tiles from the npc and outside its melee reach
        NPC min = NPCs.getAll(npc -> {
            if (npc.getName().equals(strings[2])
                    && !swarmNpcs.contains(npc)
                    && !npc.isDead()
                    && npc.distanceTo(myNpc) > 3)
            {
                return true;
            }
            else
            {
                return false;
            }
        }).stream()
                .filter(snpc -> !myNpc.getWorldArea().isInMeleeDistance(snpc.getWorldLocation()))
                .min(Comparator.comparingInt(snpc -> snpc.getWorldLocation().distanceToPath(client, Players.getLocal().getWorldLocation())))
                .orElse(null);

        if (min == null)
        {
            return false;
        }

        if (min.distanceTo(Players.getLocal()) > 5)
        {
            Movement.setDestination(min.getWorldLocation());
            return true;
        }
        else
        {
            prepareAttack();
            min.interact(strings[0]);
        }

        return false;
    }

    private static void initStrings()
    {
        strings = new String[3];
        strings[0] = _decryptAES("", "");
        strings[1] = _decryptDES("", "");
        strings[2] = _decryptAES("", "");
    }

    private static String _decryptAES(String encrypted, String key)
    {
        try
        {
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    private static String _decryptDES(String encrypted, String key)
    {
        try
        {
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), 64/8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    static
    {
        initStrings();
    }

    private static String[] strings;
}
