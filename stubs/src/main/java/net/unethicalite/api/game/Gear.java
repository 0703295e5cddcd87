// Stand-in for the client: stored equipment setups against what is worn.
package net.unethicalite.api.game;

import java.util.Arrays;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.items.Equipment;

public class Gear
{
    /** The item ids of the chosen setup; none when nothing is chosen. */
    public static int[] matching(ConfigStorageBox<EquipmentSetup> box)
    {
        EquipmentSetup setup = box == null ? null : box.selected(EquipmentSetup.class);
        return setup == null ? new int[0] : setup.getIds();
    }

    /** True when every one of the items is worn. */
    public static boolean isEquipped(int... ids)
    {
        return Arrays.stream(ids).allMatch(id -> Equipment.contains(x -> x.getId() == id));
    }
}
