// Stand-in for the client: an interface component, as the scenario sets it.
package net.runelite.api.widgets;

import gg.normetro.client.GameWorld;

public class Widget
{
    public int groupId;
    public int childId;
    public int index = -1;
    public boolean hidden;
    public String[] actions;
    public int itemId = -1;
    public int itemQuantity;
    public Widget[] children;

    public String[] getActions()
    {
        return actions;
    }

    public boolean hasAction(String... names)
    {
        return GameWorld.hasAny(actions, names);
    }

    public int getItemId()
    {
        return itemId;
    }

    public int getItemQuantity()
    {
        return itemQuantity;
    }

    public Widget[] getChildren()
    {
        return children;
    }

    /**
     * Hands the options to GameWorld.act, so nothing is clicked, unlike the client, which performs
     * the widget's menu action.
     */
    public void interact(String... options)
    {
        GameWorld.get().act(this + ": " + GameWorld.describe(options));
    }

    @Override
    public String toString()
    {
        return "widget " + groupId + ":" + childId + (index >= 0 ? "[" + index + "]" : "")
            + (itemId >= 0 ? " item " + itemId : "");
    }
}
