// Stand-in for the client: the event posted when an NPC appears.
package net.runelite.api.events;

import net.runelite.api.*;

public class NpcSpawned
{
    private final NPC npc;

    public NpcSpawned(NPC npc)
    {
        this.npc = npc;
    }

    public NPC getNpc()
    {
        return npc;
    }
}
