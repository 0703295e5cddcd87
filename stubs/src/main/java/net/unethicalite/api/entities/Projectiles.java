// Stand-in for the client: the projectiles in flight.
package net.unethicalite.api.entities;

import gg.normetro.client.GameWorld;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import net.runelite.api.Projectile;

public class Projectiles
{
    public static List<Projectile> getAll(int... ids)
    {
        return GameWorld.get().projectiles.stream()
            .filter(p -> Arrays.stream(ids).anyMatch(id -> id == p.getId())).collect(Collectors.toList());
    }
}
