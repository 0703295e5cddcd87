// Stand-in for the client: the event posted when an actor dies.
package net.runelite.api.events;

import net.runelite.api.*;

public class ActorDeath
{
    private final Actor actor;

    public ActorDeath(Actor actor)
    {
        this.actor = actor;
    }

    public Actor getActor()
    {
        return actor;
    }
}
