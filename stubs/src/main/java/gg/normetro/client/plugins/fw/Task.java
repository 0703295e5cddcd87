// Stand-in for the client: one step of a script, run by the task loop at each tick.
package gg.normetro.client.plugins.fw;

import gg.normetro.client.GameWorld;

public abstract class Task
{
    private int sleepUntil;

    /** Acts when its conditions hold; true when it acted. */
    public abstract boolean run();

    /** The task loop passes this task over for the given number of ticks after this one. */
    public void sleep(int ticks)
    {
        GameWorld world = GameWorld.get();
        sleepUntil = world.tick + ticks + 1;
        world.act("sleep " + ticks + " ticks: " + getClass().getSimpleName());
    }

    public boolean isSleeping()
    {
        return GameWorld.get().tick < sleepUntil;
    }
}
