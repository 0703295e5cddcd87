// Stand-in for the client: anything the player can click a menu option on.
package net.runelite.api;

public interface Interactable
{
    /** Chooses the first of the given menu options; the stand-in records it in the action log. */
    void interact(String... actions);
}
