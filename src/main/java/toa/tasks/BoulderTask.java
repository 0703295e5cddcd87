package toa.tasks;

import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;

@TaskDesc(name = "Clearing boulder", priority = 150, blocking = true)
public class BoulderTask extends WaveTask
{
    private final static int boulderId = 11736;
    private final static int pillarId = 11735;
    private final static int interactType = 3;
    private final static int brokenBoulderId = 11745;
    private final static int searchDistance = 7;

    private final SquireAutoTOA toaPlugin;

    private BoulderSolution target;

    @Inject
    protected BoulderTask(final Client client, final TaskContext taskContext, final TOAConfig config, final SquireAutoTOA toaPlugin)
    {
        super(client, taskContext, config);
        this.toaPlugin = toaPlugin;
    }

    @Override
    public boolean isComplete()
    {
        final List<NPC> jugs = NPCs.getAll(jugNpcId);

        // If no jugs left hopefully the task is complete
        if (jugs.isEmpty())
        {
            target = null;
            return false;
        }

        // Don't act while projectiles are active
        if (!getProjectiles().isEmpty())
        {
            return false;
        }

        toaPlugin.setHealthThreshold(40);

        final NPC jugWithFreeTile = jugs.stream().filter(jug ->
                getAdjacentTiles(jug).stream().anyMatch(worldPoint ->
                        !isOccupied(worldPoint))
        ).findFirst().orElse(null);

        final WorldPoint localPoint = Players.getLocal().getWorldLocation();

        if (jugWithFreeTile != null)
        {
            WorldPoint adjacentPoint = jugWithFreeTile.getWorldLocation().dx(1);
            for (WorldPoint worldPoint : getAdjacentTiles(jugWithFreeTile))
            {
                if (!isOccupied(worldPoint))
                {
                    adjacentPoint = worldPoint;
                }
            }

            if (localPoint.equals(adjacentPoint))
            {
                toaPlugin.resetState();
                return false;
            }

            walkTo(adjacentPoint, this::canAttackFrom);

            return true;
        }

        final NPC nearestBoulder = NPCs.getNearest(npc -> npc.getId() == boulderId || npc.getId() == brokenBoulderId);

        if (nearestBoulder != null)
        {
            if (target != null && !target.needsAttack)
            {
                WorldPoint destination = target.pushDestination();
                final List<TileObject> targetPositions = getTargetObjects();
                final WorldPoint adjacentToJug = destination
                        .createWorldArea(2)
                        .toWorldPointList()
                        .stream()
                        .filter(dTile -> !containsPoint(targetPositions, dTile))
                        .min(Comparator.comparingInt(dTile -> dTile.distanceTo(destination)))
                        .orElse(null);

                final WorldArea zebakArea = getNearestTarget().getWorldArea();

                walkTo(adjacentToJug, tile -> !containsPoint(targetPositions, tile) && !zebakArea.isInMeleeDistance(tile) && zebakArea.distanceTo2D(tile) > 1);

                return true;
            }

            final NPC nearestJugToBoulder = jugs.stream()
                    .min(Comparator.comparingDouble(jug -> jug.distanceTo(nearestBoulder)))
                    .orElse(null);

            if (nearestJugToBoulder == null)
            {
                return getNearestBloodCloud() == null;
            }

            for (WorldPoint jugTile : getAdjacentTiles(nearestJugToBoulder))
            {
                if (nearestBoulder.distanceTo(jugTile) <= 3 && (target == null || target.needsAttack))
                {
                    reset();
                    nearestBoulder.interact(interactOptions[0]);
                    return true;
                }
            }

            return true;
        }

        if (target == null)
        {
            target = findTarget(searchDistance);
            return true;
        }

        NPC pillar = target.getJug();
        if (pillar == null)
        {
            return false;
        }

        if (target.getBoulder() == null)
        {
            return false;
        }

        WorldPoint adjacent = target.pushDestination();
        if (localPoint.equals(adjacent))
        {
            if (pillar.getWorldLocation().distanceTo(target.getTowards()) <= 1 && target.needsAttack)
            {
                pillar.interact(interactOptions[1]);
            }
            else
            {
                pillar.interact(interactOptions[2]);
            }
        }
        else
        {
            walkTo(adjacent, this::canAttackFrom);
        }


        return true;
    }

    private final static String[] interactOptions = new String[3];

    static
    {
        interactOptions[0] = DES("", "");
        interactOptions[1] = DES("", "");
        interactOptions[2] = decodeXorString("", "");
    }

    private BoulderSolution findTarget(int maxDistance)
    {
        final List<NPC> jugs = NPCs.getAll(jugNpcId);

        if (jugs.isEmpty())
        {
            return null;
        }

        final List<BoulderSolution> solutions = new ArrayList<>();

        Players.getLocal();
        final List<NPC> pillars = NPCs.getAll(pillarId);

        for (NPC jugak : jugs)
        {
            for (WorldPoint worldPoint : getAdjacentTiles(jugak))
            {
                if (!isOccupied(worldPoint))
                {
                    solutions.add(new BoulderSolution(jugak, null, jugak.getWorldLocation(), false, false));
                }
            }

            final NPC nearestTowards = pillars.stream()
                    .filter(npc -> npc.getWorldLocation().distanceTo(jugak) <= maxDistance)
                    // Same row or column
                    .filter(npc -> npc.getWorldY() == jugak.getWorldY() || npc.getWorldX() == jugak.getWorldX())
                    .min(Comparator.comparingInt(npc -> npc.distanceTo(Players.getLocal()))).orElse(null);

            if (nearestTowards == null)
            {
                continue;
            }

            final BoulderSolution solution = new BoulderSolution(jugak, nearestTowards, jugak.getWorldLocation(), false, false);
            if (!isOccupied(solution.pushDestination()))
            {
                solutions.add(solution);
            }
        }

        for (NPC jugak : jugs)
        {
            final NPC nearestTowards = pillars.stream()
                    .filter(npc -> npc.getWorldLocation().distanceTo(jugak) <= maxDistance)
                    // On a diagonal
                    .filter(npc -> Math.abs(npc.getWorldX() - jugak.getWorldX()) == Math.abs(npc.getWorldY() - jugak.getWorldY()))
                    .min(Comparator.comparingInt(npc -> npc.distanceTo(Players.getLocal()))).orElse(null);

            if (nearestTowards == null)
            {
                continue;
            }

            final BoulderSolution solution = new BoulderSolution(jugak, nearestTowards, jugak.getWorldLocation(), true, false);
            if (isOccupied(solution.pushDestination()))
            {
                continue;
            }

            solutions.add(solution);
        }

        for (NPC jugak : jugs)
        {
            for (WorldPoint jugakPoint : getAreaTiles(jugak))
            {
                final NPC nearestTowards = pillars.stream()
                        .filter(npc -> npc.getWorldLocation().distanceTo(jugakPoint) <= maxDistance)
                        // Same row or column
                        .filter(npc -> npc.getWorldX() == jugakPoint.getWorldX() || npc.getWorldY() == jugakPoint.getWorldY())
                        .min(Comparator.comparingInt(npc -> npc.distanceTo(Players.getLocal()))).orElse(null);

                if (nearestTowards == null)
                {
                    continue;
                }

                final BoulderSolution solution = new BoulderSolution(jugak, nearestTowards, jugakPoint, false, true);
                if (!isOccupied(solution.pushDestination()))
                {
                    solutions.add(solution);
                }
            }
        }

        final WorldPoint localPoint = Players.getLocal().getWorldLocation();

        return solutions.stream()
                .filter(solution -> !solution.needsAttack || solution.towards.distanceTo(solution.jug) > 1)
                .min(
                        Comparator.comparingInt(
                                s -> s.towards.distanceTo(localPoint) + s.jug.getWorldLocation().distanceTo(s.boulder)
                        )
                ).orElse(null);
    }


    @Override
    public void reset()
    {
        toaPlugin.resetState();
        target = null;
    }

    private List<WorldPoint> getAdjacentTiles(NPC jug)
    {
        final WorldPoint jugakPos = jug.getWorldLocation();

        return List.of(
                jugakPos.dx(1),
                jugakPos.dx(2),
                jugakPos.dx(3)
        );
    }

    private List<WorldPoint> getAreaTiles(NPC jug)
    {
        final WorldPoint jugakPos = jug.getWorldLocation();

        final WorldPoint north = jugakPos.getWorldLocation().dy(1);
        final WorldPoint south = jugakPos.getWorldLocation().dy(-1);

        return List.of(
                jugakPos.dx(1),
                jugakPos.dx(2),
                jugakPos.dx(3),
                jugakPos.dx(4),
                north.dx(1),
                north.dx(2),
                north.dx(3),
                north.dx(4),
                south.dx(1),
                south.dx(2),
                south.dx(3),
                south.dx(4)
        );
    }

    private static String decodeXorString(String s, String key)
    {
        s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        char[] keyCharArray = key.toCharArray();
        int ki = 0;
        char[] chars = s.toCharArray();
        int length = chars.length;

        for (int i = 0; i < length; ++i)
        {
            char c = chars[i];
            sb.append((char) (c ^ keyCharArray[ki % keyCharArray.length]));
            ++ki;
        }

        return String.valueOf(sb);
    }

    private static String DES(String s, String key)
    {
        try
        {
            String secret = key;
            SecretKeySpec key1 = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(secret.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher decipher = Cipher.getInstance("DES");
            decipher.init(2, key1);
            byte[] plainText = decipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)));
            return new String(plainText, StandardCharsets.UTF_8);
        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }
}
