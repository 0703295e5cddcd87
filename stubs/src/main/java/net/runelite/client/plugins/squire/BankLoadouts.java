// Stand-in for the client: withdraws a bank loadout from the open bank.
package net.runelite.client.plugins.squire;

import gg.normetro.client.GameWorld;
import net.runelite.client.plugins.squire.bankloadouts.BankLoadout;

public class BankLoadouts
{
    /** Sends the withdrawals; true when the bank was open to take them. */
    public static Boolean withdrawWithRetries(BankLoadout loadout, int retries)
    {
        GameWorld world = GameWorld.get();
        world.act("withdraw " + loadout + " (" + retries + " tries)");
        return world.bankOpen;
    }
}
