// Stand-in for the client: the event posted when an interface is loaded.
package net.runelite.api.events;

public class WidgetLoaded
{
    private final int groupId;

    public WidgetLoaded(int groupId)
    {
        this.groupId = groupId;
    }

    public int getGroupId()
    {
        return groupId;
    }
}
