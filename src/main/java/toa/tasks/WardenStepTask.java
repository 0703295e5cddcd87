/*
 * Priority-15 task that attacks the nearest core NPC. It returns true when it sends Attack and
 * false when no living core is found.
 */
package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.unethicalite.api.entities.NPCs;

@TaskDesc(name = "Attacking core", priority = 15)
public class WardenStepTask extends WardenTaskBase
{
    /**
     * Either id counts as a core, and NPCs.getNearest picks the closest NPC that has any of them.
     */
    private static final int[] coreIds = {11770, 11771};

    @Inject
    protected WardenStepTask(Client client, TaskContext ctx, TOAConfig config) {
        super(client, ctx, config);
    }

    // Attacks the warden's core while it is out
    @Override
    public boolean execute()
    {
        NPC core = NPCs.getNearest(coreIds);

        // A core that is present but dead is skipped just like a missing one, so a dead core is
        // never clicked.
        if (core == null || core.isDead())
        {
            return false;
        }

        core.interact("Attack");
        return true;
    }
}
