// Stand-in for the client: the item containers the plugin reads.
package net.runelite.api;

public enum InventoryID
{
    INVENTORY,
    EQUIPMENT,
    TOA_REWARD_CHEST
}
