// Stand-in for the client: an NPC or a player, as the scenario sets it.
package net.runelite.api;

import gg.normetro.client.GameWorld;
import java.awt.Polygon;
import java.awt.Shape;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.client.Static;

public abstract class Actor implements Locatable, Interactable
{
    public String name;
    public WorldPoint location = new WorldPoint(0, 0, 0);
    public int size = 1;
    public int animation = -1;
    public int animationFrame;
    public int poseAnimation = -1;
    public int graphic = -1;
    public int orientation;
    public int healthRatio = -1;
    public int healthScale = -1;
    public boolean dead;
    public Actor interacting;

    public abstract int getId();

    public String getName()
    {
        return name;
    }

    @Override
    public WorldPoint getWorldLocation()
    {
        return location;
    }

    public WorldArea getWorldArea()
    {
        return new WorldArea(location, size, size);
    }

    public int getAnimation()
    {
        return animation;
    }

    public int getAnimationFrame()
    {
        return animationFrame;
    }

    public int getPoseAnimation()
    {
        return poseAnimation;
    }

    public boolean isAnimating()
    {
        return animation != -1;
    }

    public int getGraphic()
    {
        return graphic;
    }

    public int getOrientation()
    {
        return orientation;
    }

    public int getHealthRatio()
    {
        return healthRatio;
    }

    public int getHealthScale()
    {
        return healthScale;
    }

    public boolean isDead()
    {
        return dead;
    }

    public Actor getInteracting()
    {
        return interacting;
    }

    /** The outline of the tiles it covers, on the stand-in's top-down canvas. */
    public Shape getConvexHull()
    {
        Client client = Static.getClient();
        LocalPoint sw = LocalPoint.fromWorld(client, location);
        if (sw == null)
        {
            return null;
        }
        Point a = Perspective.localToCanvas(client, sw.getX() - 64, sw.getY() - 64, 0);
        Point b = Perspective.localToCanvas(client, sw.getX() - 64 + size * 128, sw.getY() - 64 + size * 128, 0);
        return new Polygon(new int[]{a.getX(), b.getX(), b.getX(), a.getX()},
            new int[]{a.getY(), a.getY(), b.getY(), b.getY()}, 4);
    }

    /**
     * Only passes the action text to the world's act, unlike the client, where interacting sends a
     * menu action for this actor in the game.
     */
    @Override
    public void interact(String... actions)
    {
        GameWorld.get().act(this + ": " + GameWorld.describe(actions));
    }
}
