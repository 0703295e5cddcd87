// Stand-in for the client: the event posted when a projectile is fired.
package net.runelite.api.events;

import net.runelite.api.*;

public class ProjectileSpawned
{
    private final Projectile projectile;

    public ProjectileSpawned(Projectile projectile)
    {
        this.projectile = projectile;
    }

    public Projectile getProjectile()
    {
        return projectile;
    }
}
