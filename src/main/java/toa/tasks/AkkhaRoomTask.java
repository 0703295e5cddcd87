package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import net.runelite.api.Client;

@TaskDesc(
        name = "Akkha room"
)
public class AkkhaRoomTask extends AkkhaTask {

    @Inject
    protected AkkhaRoomTask(Client client, TaskContext taskContext, TOAConfig config) {
        super(client, taskContext, config);
    }
}
