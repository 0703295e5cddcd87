// Stand-in for the client: a container of items by slot.
package net.runelite.api;

public class ItemContainer
{
    private final Item[] items;

    public ItemContainer(Item[] items)
    {
        this.items = items;
    }

    public Item[] getItems()
    {
        return items;
    }

    public Item getItem(int slot)
    {
        return slot >= 0 && slot < items.length ? items[slot] : null;
    }
}
