package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import net.runelite.api.Client;
import net.runelite.api.NPC;

@TaskDesc(name = "Speccing baba", priority = 1, blocking = true)
public class BaboonRoomMoveTask extends TaskBase
{
    @Inject
    private HitsplatTracker hitsplatTracker;

    @Inject
    protected BaboonRoomMoveTask(final Client client, final TaskContext context, final TOAConfig config)
    {
        super(client, context, config);
    }

    // The special gear stays on until a special attack has hit Ba-Ba
    @Override
    public boolean isUsingSpecialGear()
    {
        final NPC npc = getNearestNpc();
        return getSpecSetup().isSelected() && npc != null && hitsplatTracker.getDamageTo(npc) == 0;
    }

    @Override
    public boolean isTaskComplete()
    {
        final NPC npc = getNearestNpc();
        if (npc == null || npc.getId() == BABA_NPC_ID || !isUsingSpecialGear())
        {
            return false;
        }
        attackNpc(npc, true);
        npc.interact("Attack");
        return true;
    }
}
