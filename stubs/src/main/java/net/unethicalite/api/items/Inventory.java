// Stand-in for the client: the local player's 28 inventory slots.
package net.unethicalite.api.items;

import gg.normetro.client.GameWorld;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import net.runelite.api.Item;

public class Inventory
{
    public static List<Item> getAll(Predicate<Item> filter)
    {
        return Arrays.stream(GameWorld.get().inventory).filter(Objects::nonNull).filter(filter).collect(Collectors.toList());
    }

    public static List<Item> getAll(int... ids)
    {
        return getAll(ids(ids));
    }

    public static Item getFirst(Predicate<Item> filter)
    {
        return getAll(filter).stream().findFirst().orElse(null);
    }

    public static Item getFirst(int... ids)
    {
        return getFirst(ids(ids));
    }

    public static Item getFirst(String... names)
    {
        return getFirst(x -> Arrays.asList(names).contains(x.getName()));
    }

    public static boolean contains(Predicate<Item> filter)
    {
        return getFirst(filter) != null;
    }

    public static boolean contains(int... ids)
    {
        return contains(ids(ids));
    }

    public static boolean contains(String... names)
    {
        return getFirst(names) != null;
    }

    /** The number of slots holding one of the items. */
    public static int getCount(int... ids)
    {
        return getAll(ids).size();
    }

    public static int getFreeSlots()
    {
        return (int) Arrays.stream(GameWorld.get().inventory).filter(Objects::isNull).count();
    }

    public static boolean isFull()
    {
        return getFreeSlots() == 0;
    }

    private static Predicate<Item> ids(int... ids)
    {
        return x -> Arrays.stream(ids).anyMatch(id -> id == x.getId());
    }
}
