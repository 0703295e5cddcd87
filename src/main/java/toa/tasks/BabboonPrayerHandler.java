package toa.tasks;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Actor;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Prayer;
import net.runelite.api.events.AnimationChanged;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.client.Static;

@TaskDesc(name = "Handling babboon prayers", priority = Integer.MAX_VALUE, register = true)
public class BabboonPrayerHandler extends ToaPrayerTask
{
    private static final int MELEE_ANIMATION = 9742;
    private static final int MAGIC_ANIMATION = 9746;
    private static final int RANGED_ANIMATION = 9745;

    private static final int RANGED_ATTACK_DELTA_TICKS = 2247;
    private static final int MAGIC_ATTACK_DELTA_TICKS = 9742;
    private static final int MELEE_ATTACK_DELTA_TICKS = 2242;

    private final Map<Integer, List<BaboonAttack>> attacksByTick = new HashMap<>();

    @Override
    public boolean shouldPray()
    {
        return NPCs.getNearest(npc -> npc.getName().contains(decryptAes("", ""))
                && !npc.isDead()) != null;
    }

    @Override
    public int getMapRegion()
    {
        return 15186;
    }

    @Inject
    public BabboonPrayerHandler(SquireAutoTOA plugin, TOAConfig config)
    {
        super(plugin, config);
    }

    @Override
    public boolean isEnabled()
    {
        return true;
    }

    // Attacks are expected to land four ticks after their animation starts
    private void queueAttack(Actor baboon, Prayer prayer)
    {
        int landingTick = Static.getClient().getTickCount() + 4;
        BaboonAttack baboonAttack = new BaboonAttack(baboon, prayer);

        if (attacksByTick.containsKey(landingTick) == false)
        {
            List<BaboonAttack> initialList = new ArrayList<>();
            initialList.add(baboonAttack);
            attacksByTick.put(landingTick, initialList);
            return;
        }

        List<BaboonAttack> currentList = attacksByTick.get(landingTick);
        currentList.add(baboonAttack);
        attacksByTick.put(landingTick, currentList);
    }

    @Subscribe
    public void onAnimationChanged(AnimationChanged event)
    {
        Actor changedActor = event.getActor();
        if (changedActor instanceof Player)
        {
            return;
        }

        NPC npc = (NPC)changedActor;

        if (npc.getAnimation() == MAGIC_ANIMATION && npc.getName().equals(decryptDes8("", "")))
        {
            queueAttack(npc, Prayer.PROTECT_FROM_MAGIC);
        }

        if (npc.getAnimation() == RANGED_ANIMATION && npc.getName().equals(decryptXor("", "")))
        {
            queueAttack(npc, Prayer.PROTECT_FROM_MISSILES);
        }

        if (npc.getAnimation() == MELEE_ANIMATION)
        {
            if (npc.getName().equals(decryptDes8("", ""))
                    || npc.getName().equals(decryptAes("", "")))
            {
                queueAttack(npc, Prayer.PROTECT_FROM_MELEE);
            }
        }
    }

    private Prayer pickPrayerForTick(int tick)
    {
        Collection<BaboonAttack> baboonAttacks = attacksByTick.get(tick);
        if (baboonAttacks == null || baboonAttacks.isEmpty())
        {
            return null;
        }

        Prayer lastStyle = null;
        int magicWeight = 0;
        int rangedWeight = 0;
        int meleeWeight = 0;

        for (BaboonAttack baboonAttack : baboonAttacks)
        {
            if (baboonAttack.getBaboon() != null)
            {
                if (baboonAttack.getBaboon().isDead() == true)
                {
                    continue;
                }

                if (baboonAttack.getStyle() == Prayer.PROTECT_FROM_MELEE)
                {
                    meleeWeight++;
                    lastStyle = Prayer.PROTECT_FROM_MELEE;
                }
                if (baboonAttack.getStyle() == Prayer.PROTECT_FROM_MAGIC)
                {
                    magicWeight += 2;
                    lastStyle = Prayer.PROTECT_FROM_MAGIC;
                }
                if (baboonAttack.getStyle() == Prayer.PROTECT_FROM_MISSILES)
                {
                    rangedWeight += 2;
                    lastStyle = Prayer.PROTECT_FROM_MISSILES;
                }
            }
        }

        if (lastStyle == null)
        {
            return null;
        }
        if (magicWeight >= rangedWeight && magicWeight >= meleeWeight)
        {
            return Prayer.PROTECT_FROM_MAGIC;
        }
        if (meleeWeight >= rangedWeight)
        {
            return Prayer.PROTECT_FROM_MELEE;
        }
        return Prayer.PROTECT_FROM_MISSILES;
    }

    @Override
    public List<Prayer> getPrayers()
    {
        int rangedAmount = NPCs.getAll(npc ->
                npc.getName().equals(decryptAes("", "")) && npc.isDead() == false
        ).size();

        int magicAmount = NPCs.getAll(npc ->
                npc.getName().equals(decryptDes8("", "")) && npc.isDead() == false
        ).size();

        Prayer selected = Prayer.PROTECT_FROM_MELEE;

        if (magicAmount > rangedAmount)
        {
            selected = Prayer.PROTECT_FROM_MAGIC;
        }
        else if (rangedAmount > magicAmount)
        {
            selected = Prayer.PROTECT_FROM_MISSILES;
        }
        else
        {
            NPC nearestPuddle = NPCs.getNearest(npc -> (npc.getName().equals(decryptAes("", "")) ||
                    npc.getName().equals(decryptDes8("", ""))) && npc.isDead() == false);
            if (nearestPuddle != null && nearestPuddle.distanceTo(Players.getLocal()) < 2)
            {
                selected = Prayer.PROTECT_FROM_MELEE;
            }
            else if (magicAmount > 0)
            {
                selected = Prayer.PROTECT_FROM_MAGIC;
            }
        }

        Prayer overridePrayer = pickPrayerForTick(Static.getClient().getTickCount() + 1);
        if (overridePrayer != null)
        {
            selected = overridePrayer;
        }

        if (selected != null)
        {
            return List.of(getAttackPrayer(), selected);
        }
        return List.of(getAttackPrayer());
    }

    @Override
    public PrayerMode getPrayerMode()
    {
        return PrayerMode.FLICK;
    }

    private static String decryptXor(String base64, String key)
    {
        base64 = new String(Base64.getDecoder().decode(base64.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        char[] keyChar = key.toCharArray();
        int j = 0;

        for(char c : base64.toCharArray())
        {
            sb.append((char) (c ^ keyChar[j % keyChar.length]));
            j++;
        }
        return sb.toString();
    }

    private static String decryptAes(String base64, String key)
    {
        try
        {
            byte[] decodedKey = MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8));

            SecretKeySpec secretKeySpec = new SecretKeySpec(decodedKey, "");

            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);

            byte[] base64Bytes = cipher.doFinal(Base64.getDecoder().decode(base64.getBytes(StandardCharsets.UTF_8)));
            return new String(base64Bytes, StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    private static String decryptDes8(String base64, String key)
    {
        try
        {
            SecretKeySpec des256 = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)),
                    8),
                    "DES");

            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, des256);
            byte[] base64Bytes = cipher.doFinal(Base64.getDecoder().decode(base64.getBytes(StandardCharsets.UTF_8)));
            return new String(base64Bytes, StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
}
