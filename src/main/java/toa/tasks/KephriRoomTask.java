/*
 * Runs the Kephri hazard dodge as a blocking task of priority 30, doing its work inside the
 * readiness check. It reports not ready while isExecuting() holds or isDestinationClose() fails;
 * otherwise its answer is whatever walkOff returns for the tiles that getHazardTiles() gives.
 */
package toa.tasks;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;


import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.coords.WorldPoint;

@TaskDesc(name = "Dodging kephri hazards", priority = 30, blocking = true)
public class KephriRoomTask extends SwarmTask {

    @Inject
    protected KephriRoomTask(Client client, TaskContext taskContext, TOAConfig config) {
        super(client, taskContext, config);
    }

    @Override
    protected boolean isReady() {
        if (this.isExecuting() || !this.isDestinationClose()) {
            return false;
        }

        // Off a hazard tile, to the nearest walkable tile that no hazard graphic lands on
        return walkOff(this.getHazardTiles());
    }
}
