package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Point;
import net.runelite.api.Skill;
import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.AnimationChanged;
import net.runelite.api.events.StatChanged;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.BoostingPotion;
import net.unethicalite.api.game.Skills;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.client.Static;

@TaskDesc(name = "Doing boulder dash", priority = 100, blocking = true, register = true)
public class BoulderDashTask extends TaskBase
{
    // Encoded string table, decoded once at class load
    private static String[] strings = {
            xorDecode("", ""),
            desDecode("", ""),
            xorDecode("", ""),
            desDecode("", "")
    };

    private boolean needsReposition = false;
    private int lastAnimationTick;

    private static final Point[] boulderPoints = {
            new Point(28, 32), new Point(30, 32), new Point(32, 34), new Point(32, 32), new Point(32, 30), new Point(40, 29), new Point(40, 35)
    };

    private static final int[] boulderNpcIds = {11782, 11783};
    private static final int boulderAnimation = 9749;
    private static final int boulderNpcId = 11783;

    private NPC target;
    private int lastProgressTier;
    private int rangingTick;

    private final Set<NPC> skipped = new HashSet<>();
    private final Set<NPC> attacked = new HashSet<>();
    private final SquireAutoTOA squire;

    @Inject
    protected BoulderDashTask(Client client, TaskContext ctx, TOAConfig config, SquireAutoTOA squire)
    {
        super(client, ctx, config);
        this.lastProgressTier = 0;
        this.rangingTick = 0;
        this.squire = squire;
    }

    @Override
    public void reset()
    {
        target = null;
        skipped.clear();
        attacked.clear();
        needsReposition = false;
        rangingTick = 0;
    }

    public boolean isBlocking()
    {
        return true;
    }

    private List<NPC> getNpcs()
    {
        List<NPC> npcs = NPCs.getAll(boulderNpcIds);

        int playerX = Players.getLocal().getWorldX();
        int x = playerX;

        for (NPC npc : npcs)
        {
            if (npc.getWorldLocation().getX() < playerX)
            {
                continue;
            }

            if (!NPCs.getAll(t -> t.getId() == npc.getId() && t.getWorldLocation().getX() != npc.getWorldLocation().getX() && (t.getWorldArea().getX() + t.getWorldArea().getWidth()) < npc.getWorldLocation().getX() && t.getWorldArea().getX() >= playerX).isEmpty())
            {
                continue;
            }

            x = npc.getWorldLocation().getX();
            break;
        }

        int finalX = x;
        return npcs.stream().filter(t -> t.getWorldLocation().getX() == finalX).collect(Collectors.toList());
    }

    @Override
    public boolean isTaskComplete()
    {
        NPC closest = getNearestNpc();

        if (closest == null)
        {
            reset();
            return false;
        }

        drinkRangingPotion();

        if (rangingTick > 0)
        {
            rangingTick--;

            if (target == null || target.distanceTo(Players.getLocal()) < 4)
            {
                return true;
            }
        }

        // Moving on to the next progress tier requires repositioning first
        if (lastProgressTier == 2 && getProgressTier() == 3 || lastProgressTier == 1 && getProgressTier() == 2)
        {
            needsReposition = true;
        }

        WorldPoint lastPlayerPosition = Players.getLocal().getWorldLocation();
        lastProgressTier = getProgressTier();

        if (needsReposition && closest.getId() != BABA_NPC_ID)
        {
            if (!Movement.isRunEnabled())
            {
                Movement.toggleRun();
            }

            WorldPoint southRepositionSpot = toWorldPoint(new Point(22, 29));
            WorldPoint northRepositionSpot = toWorldPoint(new Point(22, 35));

            WorldPoint playerPos = Players.getLocal().getWorldLocation();

            double southDist = southRepositionSpot.distanceTo2DHypotenuse(playerPos);
            double northDist = northRepositionSpot.distanceTo2DHypotenuse(playerPos);

            WorldPoint closestPoint = southRepositionSpot;

            if (southDist > northDist)
            {
                closestPoint = northRepositionSpot;
            }

            Movement.setDestination(closestPoint);
            return true;
        }
        else if (Players.getLocal().getGraphic() == 245)
        {
            needsReposition = true;
        }

        if (!needsReposition)
        {
            return false;
        }

        if (closest.getWorldArea().getX() <= lastPlayerPosition.getWorldX() && config.redX())
        {
            if (toWorldPoint(boulderPoints[5]).getWorldX() >= lastPlayerPosition.getWorldX())
            {
                Movement.setDestination(lastPlayerPosition.dx(1));
                return true;
            }

            needsReposition = false;
            return false;
        }

        resetPath();

        if (!Movement.isRunEnabled())
        {
            Movement.toggleRun();
        }

        List<NPC> nextBoulders = getNpcs();
        WorldPoint firstSpot = toWorldPoint(boulderPoints[0]);

        if (firstSpot.getWorldX() > lastPlayerPosition.getWorldX())
        {
            Movement.setDestination(firstSpot);
            return true;
        }

        List<WorldPoint> safeSpots = List.of(toWorldPoint(boulderPoints[3]), toWorldPoint(boulderPoints[2]), toWorldPoint(boulderPoints[4]));
        List<WorldPoint> eastSpots = List.of(toWorldPoint(boulderPoints[5]), toWorldPoint(boulderPoints[6]));
        int baseBoulders = NPCs.getAll(boulderNpcIds).size();

        if (nextBoulders.isEmpty())
        {
            WorldPoint p = toWorldPoint(boulderPoints[1]);

            if (baseBoulders == 8 || (target != null && target.getWorldArea().contains(lastPlayerPosition)) && baseBoulders > 5)
            {
                p = eastSpots.stream().min(Comparator.comparingDouble(value -> value.distanceTo2DHypotenuse(lastPlayerPosition))).orElse(null);
            }

            if (p.getWorldX() > lastPlayerPosition.getWorldX())
            {
                Movement.setDestination(p);
            }

            return true;
        }

        NPC boulder = nextBoulders.stream()
                .filter(b -> b.getId() == boulderNpcId && !b.isDead())
                .filter(b -> !skipped.contains(b))
                .filter(b -> b != target)
                .findFirst()
                .orElse(null);

        if (boulder == null)
        {
            WorldPoint middleSafeSpot = toWorldPoint(boulderPoints[3]);
            WorldPoint northSafeSpot = toWorldPoint(boulderPoints[2]);
            WorldPoint southSafeSpot = toWorldPoint(boulderPoints[4]);

            if (target == null)
            {
                return false;
            }

            WorldArea targetArea = target.getWorldArea();
            WorldPoint spot = Stream.of(middleSafeSpot, northSafeSpot, southSafeSpot).min(Comparator.comparingDouble(value -> value.distanceTo2DHypotenuse(targetArea.getCenter()))).orElse(null);

            if (safeSpots.stream().allMatch(n -> n.getWorldX() <= lastPlayerPosition.getWorldX()))
            {
                if (safeSpots.contains(lastPlayerPosition))
                {
                    spot = lastPlayerPosition.dx(1);
                }
                else if (targetArea.contains(lastPlayerPosition) && baseBoulders > 5)
                {
                    spot = eastSpots.stream().min(Comparator.comparingDouble(value -> value.distanceTo2DHypotenuse(lastPlayerPosition))).orElse(null);
                }
                else if (Math.abs(targetArea.getCenter().getWorldY() - lastPlayerPosition.getWorldY()) > 1)
                {
                    spot = new WorldPoint(lastPlayerPosition.getWorldX() + 2, targetArea.getCenter().getWorldY(), client.getPlane());
                }
                else if (baseBoulders > 5)
                {
                    spot = targetArea.getCenter();
                }
                else
                {
                    return true;
                }
            }

            Movement.setDestination(spot);
            return true;
        }

        boulder.interact(strings[0]);

        if (Equipment.contains(i -> i.getName().contains(strings[3])))
        {
            rangingTick = 1;
        }

        target = boulder;
        return true;
    }

    @Subscribe
    public void onAnimationChanged(AnimationChanged event)
    {
        if (event.getActor() == getNearestNpc() && event.getActor().getAnimation() == boulderAnimation)
        {
            this.lastAnimationTick = Static.getClient().getTickCount();
        }
    }

    private void drinkRangingPotion()
    {
        Item ranged = Inventory.getFirst(i -> i.getName().toLowerCase().contains(strings[2]));

        if (ranged == null)
        {
            return;
        }

        int rangingBoost = BoostingPotion.RANGING_POTION.getBoostAmount(Skill.RANGED);

        if (Skills.getBoostedLevel(Skill.RANGED) > ((Skills.getLevel(Skill.RANGED) + rangingBoost) - 3))
        {
            return;
        }

        ranged.interact(strings[1]);
    }

    @Subscribe
    public void onStatChanged(StatChanged event)
    {
        if (target != null)
        {
            attacked.add(target);
        }
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getGearSetup()
    {
        return config.babaBoulderAttackStyle();
    }

    // Base64-decodes the input and XORs it with the repeated key
    private static String xorDecode(String encoded, String key)
    {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decoded = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;

        for (char c : encoded.toCharArray())
        {
            decoded.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }

        return String.valueOf(decoded);
    }

    // Base64-decodes the input and decrypts it with DES, using a key derived from the digest of the given key
    private static String desDecode(String encoded, String key)
    {
        try
        {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }
}
