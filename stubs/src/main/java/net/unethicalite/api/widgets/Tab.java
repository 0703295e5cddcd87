// Stand-in for the client: the side panel's tabs.
package net.unethicalite.api.widgets;

public enum Tab
{
    COMBAT,
    INVENTORY,
    EQUIPMENT,
    PRAYER,
    MAGIC
}
