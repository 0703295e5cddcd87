// Stand-in for the client: the event posted when the player clicks a menu option; consuming it cancels the click.
package net.runelite.api.events;

import net.runelite.api.MenuEntry;

public class MenuOptionClicked
{
    private final String menuOption;
    private final String menuTarget;
    private final MenuEntry menuEntry;
    private boolean consumed;

    public MenuOptionClicked(String menuOption, String menuTarget, MenuEntry menuEntry)
    {
        this.menuOption = menuOption;
        this.menuTarget = menuTarget;
        this.menuEntry = menuEntry;
    }

    public String getMenuOption()
    {
        return menuOption;
    }

    public String getMenuTarget()
    {
        return menuTarget;
    }

    public MenuEntry getMenuEntry()
    {
        return menuEntry;
    }

    public void setConsumed(boolean consumed)
    {
        this.consumed = consumed;
    }

    public boolean isConsumed()
    {
        return consumed;
    }
}
