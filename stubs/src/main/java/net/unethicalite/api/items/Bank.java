// Stand-in for the client: the bank interface.
package net.unethicalite.api.items;

import gg.normetro.client.GameWorld;

public class Bank
{
    public static boolean isOpen()
    {
        return GameWorld.get().bankOpen;
    }

    public static boolean isPinWindowOpen()
    {
        return GameWorld.get().bankPinOpen;
    }
}
