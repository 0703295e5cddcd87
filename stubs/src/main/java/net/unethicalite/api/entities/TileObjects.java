// Stand-in for the client: queries over the scene's objects; nearest means nearest to the local player.
package net.unethicalite.api.entities;

import gg.normetro.client.GameWorld;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;

public class TileObjects
{
    public static List<TileObject> getAll(Predicate<TileObject> filter)
    {
        return GameWorld.get().objects.stream().filter(filter).collect(Collectors.toList());
    }

    public static List<TileObject> getAll(int... ids)
    {
        return getAll(ids(ids));
    }

    public static List<TileObject> getAll(String... names)
    {
        return getAll(names(names));
    }

    public static TileObject getFirstAt(WorldPoint tile, String... names)
    {
        return getAll(names(names)).stream().filter(o -> o.getWorldArea().contains(tile)).findFirst().orElse(null);
    }

    public static TileObject getNearest(WorldPoint to, Predicate<TileObject> filter)
    {
        return getAll(filter).stream().min(Comparator.comparingInt(o -> o.getWorldArea().distanceTo2D(to))).orElse(null);
    }

    public static TileObject getNearest(Predicate<TileObject> filter)
    {
        return getNearest(Players.getLocal().getWorldLocation(), filter);
    }

    public static TileObject getNearest(int... ids)
    {
        return getNearest(ids(ids));
    }

    public static TileObject getNearest(String... names)
    {
        return getNearest(names(names));
    }

    public static TileObject getNearest(WorldPoint to, int... ids)
    {
        return getNearest(to, ids(ids));
    }

    private static Predicate<TileObject> ids(int... ids)
    {
        return o -> Arrays.stream(ids).anyMatch(id -> id == o.getId());
    }

    private static Predicate<TileObject> names(String... names)
    {
        return o -> o.getName() != null && Arrays.asList(names).contains(o.getName());
    }
}
