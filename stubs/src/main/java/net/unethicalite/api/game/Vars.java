// Stand-in for the client: varbits and varps (0 when unset).
package net.unethicalite.api.game;

import gg.normetro.client.GameWorld;

public class Vars
{
    public static int getBit(int id)
    {
        return GameWorld.get().varbits.getOrDefault(id, 0);
    }

    public static int getVarp(int id)
    {
        return GameWorld.get().varps.getOrDefault(id, 0);
    }
}
