// Stand-in for the client: item prices, as the scenario sets them (0 when unknown).
package net.unethicalite.api.game;

import gg.normetro.client.GameWorld;

public class Prices
{
    public static int getItemPrice(int itemId)
    {
        return GameWorld.get().prices.getOrDefault(itemId, 0);
    }
}
