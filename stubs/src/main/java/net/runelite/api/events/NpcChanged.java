// Stand-in for the client: the event posted when an NPC turns into another (a new id).
package net.runelite.api.events;

import net.runelite.api.NPC;

public class NpcChanged
{
    private final NPC npc;
    /**
     * An NPC here; RuneLite gives the old NPCComposition.
     */
    private final NPC old;

    public NpcChanged(NPC npc, NPC old)
    {
        this.npc = npc;
        this.old = old;
    }

    public NPC getNpc()
    {
        return npc;
    }

    /** The NPC as it was before the change. */
    public NPC getOld()
    {
        return old;
    }
}
