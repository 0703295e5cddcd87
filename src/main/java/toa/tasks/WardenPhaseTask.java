/*
 * Attack task of priority 10 for the obelisk phase. Each run checks that an NPC is near, asks the
 * plugin for the nearest one, prepares, and then attacks it. It returns true only when the Attack
 * interaction was sent, so false means nothing was done on that run.
 */
package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import net.runelite.api.Client;
import net.runelite.api.NPC;

@TaskDesc(name = "Attacking obelisk", priority = 10)
public class WardenPhaseTask extends ObeliskTask {
    @Inject
    protected WardenPhaseTask(Client client, TaskContext context, TOAConfig config) {
        super(client, context, config);
    }

    // While the first phase's foe is about, attacks the NPC the raid's health bar shows
    @Override
    public boolean execute() {
        if (hasNoNpcNearby()) {
            return false;
        }
        // plugin is a field of the base class; a null target ends the run with false before
        // prepareAttack is ever called.
        NPC target = plugin.findNearestNpc();
        if (target == null) {
            return false;
        }
        // prepareAttack comes first, so whatever it sets up is in place before the Attack click.
        prepareAttack();
        target.interact("Attack");
        return true;
    }
}
