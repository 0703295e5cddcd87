// Stand-in for the client: a stored set of items to take from the bank.
package net.runelite.client.plugins.squire.bankloadouts;

import gg.normetro.client.GameWorld;
import java.util.Arrays;

public class BankLoadout
{
    private final int[] ids;

    public BankLoadout(int[] ids)
    {
        this.ids = ids;
    }

    /** True while an item of the loadout is neither carried nor worn. */
    public boolean needsToBank()
    {
        GameWorld world = GameWorld.get();
        return Arrays.stream(ids).anyMatch(id -> !world.carries(id));
    }

    @Override
    public String toString()
    {
        return "loadout " + Arrays.toString(ids);
    }
}
