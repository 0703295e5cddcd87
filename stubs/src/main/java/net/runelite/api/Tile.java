// Stand-in for the client: one tile of the scene and the objects on it.
package net.runelite.api;

import java.util.ArrayList;
import java.util.List;

public class Tile
{
    public final List<GameObject> gameObjects = new ArrayList<>();
    public GroundObject groundObject;

    public GameObject[] getGameObjects()
    {
        // Only objects that are present, with no null slots; the client's array has a fixed size
        // with nulls.
        return gameObjects.toArray(new GameObject[0]);
    }

    public GroundObject getGroundObject()
    {
        return groundObject;
    }
}
