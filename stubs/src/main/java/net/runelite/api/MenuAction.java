// Stand-in for the client: the kinds of menu action the plugin uses, with their opcodes.
package net.runelite.api;

public enum MenuAction
{
    WIDGET_TARGET_ON_NPC(8),
    NPC_SECOND_OPTION(10);

    private final int id;

    MenuAction(int id)
    {
        this.id = id;
    }

    public int getId()
    {
        return id;
    }
}
