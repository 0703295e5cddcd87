/*
 * Keeps a live list of NPCs with id 11783, adding them on spawn and removing them on despawn,
 * which callers read through getNpcs.
 */
package toa.tasks;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Singleton;

import net.runelite.api.NPC;
import net.runelite.api.events.NpcDespawned;
import net.runelite.api.events.NpcSpawned;
import net.runelite.client.eventbus.Subscribe;

@Singleton
public class NpcTracker {
    private final List<NPC> npcs = new ArrayList<>();
    public static final int trackedNpcId = 11783;
    public List<NPC> getNpcs() {
        return npcs;
    }

    @Subscribe
    public void onNpcSpawned(NpcSpawned spawn) {
        NPC npc = spawn.getNpc();
        if (npc.getId() == trackedNpcId) {
            npcs.add(npc);
        }
    }

    @Subscribe
    public void onNpcDespawned(NpcDespawned despawn) {
        NPC npc = despawn.getNpc();
        if (npc.getId() == trackedNpcId) {
            // Removes the first equal entry; despawns of NPCs that are not tracked change nothing.
            npcs.remove(npc);
        }
    }

    /**
     * Does not rescan, so NPCs already present come back only through later spawn events.
     */
    public void reset() {
        npcs.clear();
    }
}
