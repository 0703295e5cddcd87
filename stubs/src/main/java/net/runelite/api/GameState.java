// Stand-in for the client: the client's login state.
package net.runelite.api;

public enum GameState
{
    LOGIN_SCREEN,
    HOPPING,
    LOADING,
    LOGGED_IN
}
