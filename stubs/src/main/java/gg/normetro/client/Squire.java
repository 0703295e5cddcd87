// Stand-in for the client: the script runner's controls.
package gg.normetro.client;

public class Squire
{
    /** Ends the running script: its task loop runs no more. */
    public static void stop()
    {
        GameWorld world = GameWorld.get();
        world.stopped = true;
        world.act("stop the script");
    }
}
