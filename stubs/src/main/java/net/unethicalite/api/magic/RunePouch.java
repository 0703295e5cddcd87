// Stand-in for the client: the rune pouch in the inventory and the runes in its slots.
package net.unethicalite.api.magic;

import gg.normetro.client.GameWorld;
import net.unethicalite.api.items.Inventory;

public class RunePouch
{
    public enum RuneSlot
    {
        FIRST, SECOND, THIRD, FOURTH;

        public int getQuantity()
        {
            return GameWorld.get().runePouch[ordinal()];
        }
    }

    public static boolean hasPouch()
    {
        return Inventory.contains(x -> x.getName() != null && x.getName().toLowerCase().contains("rune pouch"));
    }
}
