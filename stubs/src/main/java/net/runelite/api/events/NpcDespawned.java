// Stand-in for the client: the event posted when an NPC goes.
package net.runelite.api.events;

import net.runelite.api.*;

public class NpcDespawned
{
    private final NPC npc;

    public NpcDespawned(NPC npc)
    {
        this.npc = npc;
    }

    public NPC getNpc()
    {
        return npc;
    }
}
