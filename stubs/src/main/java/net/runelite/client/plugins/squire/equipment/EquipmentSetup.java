// Stand-in for the client: a stored set of items to wear.
package net.runelite.client.plugins.squire.equipment;

import java.util.Arrays;

public class EquipmentSetup
{
    private final int[] ids;

    public EquipmentSetup(int[] ids)
    {
        this.ids = ids;
    }

    public int[] getIds()
    {
        return ids;
    }

    @Override
    public String toString()
    {
        return "setup " + Arrays.toString(ids);
    }
}
