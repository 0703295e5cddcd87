// Stand-in for the client: one entry of the right-click menu.
package net.runelite.api;

/**
 * Immutable in this stub; the client's MenuEntry is an interface with setters.
 */
public class MenuEntry
{
    private final int identifier;
    private final MenuAction type;
    private final int param0;
    private final int param1;

    public MenuEntry(int identifier, MenuAction type, int param0, int param1)
    {
        this.identifier = identifier;
        this.type = type;
        this.param0 = param0;
        this.param1 = param1;
    }

    public int getIdentifier()
    {
        return identifier;
    }

    public MenuAction getType()
    {
        return type;
    }

    public int getParam0()
    {
        return param0;
    }

    public int getParam1()
    {
        return param1;
    }
}
