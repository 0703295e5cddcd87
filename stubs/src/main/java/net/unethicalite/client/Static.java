// Stand-in for the client: the static route to the running client.
package net.unethicalite.client;

import gg.normetro.client.GameWorld;
import net.runelite.api.Client;

public class Static
{
    public static Client getClient()
    {
        return GameWorld.get().client;
    }
}
