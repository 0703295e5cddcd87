// Stand-in for the client: queries over the scene's NPCs; nearest means nearest to the local player.
package net.unethicalite.api.entities;

import gg.normetro.client.GameWorld;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import net.runelite.api.NPC;
import net.runelite.api.coords.WorldPoint;

public class NPCs
{
    public static List<NPC> getAll(Predicate<NPC> filter)
    {
        return GameWorld.get().npcs.stream().filter(filter).collect(Collectors.toList());
    }

    public static List<NPC> getAll(int... ids)
    {
        return getAll(ids(ids));
    }

    public static List<NPC> getAll(String... names)
    {
        return getAll(names(names));
    }

    public static NPC getNearest(WorldPoint to, Predicate<NPC> filter)
    {
        return GameWorld.get().npcs.stream().filter(filter)
            .min(Comparator.comparingInt(n -> n.getWorldArea().distanceTo2D(to))).orElse(null);
    }

    public static NPC getNearest(Predicate<NPC> filter)
    {
        return getNearest(Players.getLocal().getWorldLocation(), filter);
    }

    public static NPC getNearest(int... ids)
    {
        return getNearest(ids(ids));
    }

    public static NPC getNearest(String... names)
    {
        return getNearest(names(names));
    }

    public static NPC getNearest(WorldPoint to, String... names)
    {
        return getNearest(to, names(names));
    }

    private static Predicate<NPC> ids(int... ids)
    {
        return n -> Arrays.stream(ids).anyMatch(id -> id == n.getId());
    }

    private static Predicate<NPC> names(String... names)
    {
        return n -> n.getName() != null && Arrays.asList(names).contains(n.getName());
    }
}
