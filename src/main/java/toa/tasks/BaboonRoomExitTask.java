package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import net.runelite.api.Client;

@TaskDesc(name = "Leaving ba-ba room")
public class BaboonRoomExitTask extends TaskBase
{
    @Inject
    protected BaboonRoomExitTask(final Client client, final TaskContext context, final TOAConfig config)
    {
        super(client, context, config);
    }

    @Override
    public boolean isTaskComplete()
    {
        return false;
    }
}
