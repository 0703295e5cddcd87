/*
 * Priority-100 task that opens the wardens fight. While getBossId() gives no positive id, it
 * returns whatever leaveRoom() returns; once an id above zero shows, it steps aside and returns
 * false.
 */
package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import net.runelite.api.Client;

@TaskDesc(name = "Starting wardens", priority = 100)
public class WardenRoomTask extends ObeliskTask {
    @Inject
    protected WardenRoomTask(Client client, TaskContext context, TOAConfig config) {
        super(client, context, config);
    }

    // While no foe shows on the raid's health bar, takes the room's step: the dialog, the NPC or the object
    @Override
    public boolean execute() {
        // An id of 0 or below counts as no boss.
        if (getBossId() > 0) {
            return false;
        }
        return leaveRoom();
    }
}
