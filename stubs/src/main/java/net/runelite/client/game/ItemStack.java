// Stand-in for the client: an item id with a quantity, as in a loot drop.
package net.runelite.client.game;

public class ItemStack
{
    private final int id;
    private final int quantity;

    public ItemStack(int id, int quantity)
    {
        this.id = id;
        this.quantity = quantity;
    }

    public int getId()
    {
        return id;
    }

    public int getQuantity()
    {
        return quantity;
    }
}
