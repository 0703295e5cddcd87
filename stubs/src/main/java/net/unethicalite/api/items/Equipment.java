// Stand-in for the client: the items the local player wears.
package net.unethicalite.api.items;

import gg.normetro.client.GameWorld;
import java.util.function.Predicate;
import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.Item;

public class Equipment
{
    public static Item fromSlot(EquipmentInventorySlot slot)
    {
        return GameWorld.get().equipment.get(slot);
    }

    public static boolean contains(Predicate<Item> filter)
    {
        return GameWorld.get().equipment.values().stream().anyMatch(filter);
    }
}
