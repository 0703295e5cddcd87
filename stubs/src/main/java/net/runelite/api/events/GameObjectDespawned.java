// Stand-in for the client: the event posted when a game object goes.
package net.runelite.api.events;

import net.runelite.api.*;

public class GameObjectDespawned
{
    private final GameObject gameObject;

    public GameObjectDespawned(GameObject gameObject)
    {
        this.gameObject = gameObject;
    }

    public GameObject getGameObject()
    {
        return gameObject;
    }
}
