// Stand-in for the client: the event posted when an actor's animation changes.
package net.runelite.api.events;

import net.runelite.api.*;

public class AnimationChanged
{
    private final Actor actor;

    public AnimationChanged(Actor actor)
    {
        this.actor = actor;
    }

    public Actor getActor()
    {
        return actor;
    }
}
