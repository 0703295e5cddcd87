/*
 * Sums the damage of the local player's own hitsplats on one NPC, counting them only while the
 * local player plays a set animation. The hitsplat handler keeps the current target and running
 * total; getDamageTo reads that total for the target alone, and setDamage overwrites it without
 * changing the target.
 */
package toa.tasks;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import net.runelite.api.Actor;
import net.runelite.api.Client;
import net.runelite.api.Hitsplat;
import net.runelite.api.NPC;
import net.runelite.api.events.HitsplatApplied;
import net.runelite.client.eventbus.Subscribe;

@Singleton
public class HitsplatTracker {

    protected @Inject Client client;
	private int damage;
	private NPC target;
	// Only hitsplats dealt while the local player plays this animation are counted
	private static final int TRACKED_ANIMATION = 7642;

    public void setDamage(int damage) {
        this.damage = damage;
    }

	public int getDamageTo(NPC npc) {
		// Compares by reference, so any NPC other than the most recently hit target yields 0.
		return npc == target ? damage : 0;
	}

    @Subscribe
    public void onHitsplatApplied(HitsplatApplied event) {
        Actor actor = event.getActor();
        Hitsplat hitsplat = event.getHitsplat();
		if (hitsplat.isMine()) {
			// The player's own hitsplats on themselves are skipped; only hits on NPCs count.
			if (actor == client.getLocalPlayer()) return;
			NPC npc = actor instanceof NPC ? (NPC) actor : null;
			if (npc == null) return;
			if (client.getLocalPlayer().getAnimation() != TRACKED_ANIMATION) return;
			// A new target resets the accumulated damage
			if (this.target != npc) {
				this.target = npc;
				damage = 0;
			}
			damage += hitsplat.getAmount();
		}
    }

	public int getDamage() {
		return damage;
	}
    
}
