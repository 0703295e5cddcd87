package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import net.runelite.api.Client;
import net.runelite.api.NPC;

@TaskDesc(
        name = "Attacking Akkha"
)
public class AkkhaPhaseTask extends AkkhaTask {

    @Inject
    protected AkkhaPhaseTask(Client client, TaskContext taskContext, TOAConfig config) {
        super(client, taskContext, config);
    }

    // Attacks Akkha where the butterfly method is not chosen
    @Override
    public boolean execute() {
        if (isReady()) {
            return false;
        }

        NPC akkha = getTargetNpc();
        if (!isValidTarget(akkha)) {
            return false;
        }

        prepareAttack();
        akkha.interact("Attack");
        return true;
    }
}
