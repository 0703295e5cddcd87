// Stand-in for the client: the event posted when a graphics object starts.
package net.runelite.api.events;

import net.runelite.api.*;

public class GraphicsObjectCreated
{
    private final GraphicsObject graphicsObject;

    public GraphicsObjectCreated(GraphicsObject graphicsObject)
    {
        this.graphicsObject = graphicsObject;
    }

    public GraphicsObject getGraphicsObject()
    {
        return graphicsObject;
    }
}
