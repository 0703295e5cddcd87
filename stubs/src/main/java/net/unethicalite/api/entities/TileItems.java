// Stand-in for the client: queries over the items on the ground.
package net.unethicalite.api.entities;

import gg.normetro.client.GameWorld;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import net.runelite.api.TileItem;

public class TileItems
{
    public static List<TileItem> getAll(Predicate<TileItem> filter)
    {
        return GameWorld.get().groundItems.stream().filter(filter).collect(Collectors.toList());
    }

    public static List<TileItem> getAll()
    {
        return getAll(x -> true);
    }

    public static TileItem getNearest(int... ids)
    {
        return getAll(x -> Arrays.stream(ids).anyMatch(id -> id == x.getId())).stream()
            .min(Comparator.comparingInt(x -> x.distanceTo(Players.getLocal()))).orElse(null);
    }
}
