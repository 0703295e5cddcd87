// Stand-in for the client: the event posted when a game object appears.
package net.runelite.api.events;

import net.runelite.api.*;

public class GameObjectSpawned
{
    private final GameObject gameObject;

    public GameObjectSpawned(GameObject gameObject)
    {
        this.gameObject = gameObject;
    }

    public GameObject getGameObject()
    {
        return gameObject;
    }
}
