/*
 * Clears the raid's remembered state between raids: each run empties the paths in the
 * TargetRegistry and resets the NpcTracker. The task holds no state of its own and sets neither
 * priority nor blocking in its TaskDesc.
 */
package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import net.runelite.api.Client;

@TaskDesc(name = "Resetting raid state")
public class LobbyTask extends ConfiguredTask {
    private final TargetRegistry pathHandler;
    private final NpcTracker npcTracker;

    @Inject
    protected LobbyTask(Client client, TOAConfig config, TargetRegistry pathHandler, NpcTracker npcTracker) {
        super(client, config);
        this.pathHandler = pathHandler;
        this.npcTracker = npcTracker;
    }

    // Between raids: forgets the paths and the NPCs the last raid left behind
    @Override
    public boolean performTask() {
        pathHandler.clearAll();
        npcTracker.reset();
        // The result is false on every run, and both clears have already happened by then.
        return false;
    }
}
