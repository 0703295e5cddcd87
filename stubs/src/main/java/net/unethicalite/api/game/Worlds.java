// Stand-in for the client: the world list and the world hopper.
package net.unethicalite.api.game;

import gg.normetro.client.GameWorld;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import net.runelite.api.World;

public class Worlds
{
    public static World getCurrentWorld()
    {
        return GameWorld.get().currentWorld;
    }

    /** One of the matching worlds, picked at random; null when none matches. */
    public static World getRandom(Predicate<World> filter)
    {
        GameWorld world = GameWorld.get();
        List<World> matching = world.worlds.stream().filter(filter).collect(Collectors.toList());
        return matching.isEmpty() ? null : matching.get(world.random.nextInt(matching.size()));
    }

    public static boolean isHopperOpen()
    {
        return GameWorld.get().hopperOpen;
    }

    public static void openHopper()
    {
        GameWorld world = GameWorld.get();
        world.hopperOpen = true;
        world.act("open the world hopper");
    }

    public static void hopTo(World target)
    {
        // Only records the hop, so currentWorld stays as it was, whereas the client would move to
        // the target world.
        GameWorld.get().act("hop to " + target);
    }
}
