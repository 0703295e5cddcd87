/*
 * Puzzle-room task that declines to run: canRun always returns false and getPuzzleX always returns
 * 0, whatever the state of the PathTracker it hands on to AbstractWardenTask.
 */
package toa.tasks;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import javax.inject.Inject;

import net.runelite.api.Client;

@TaskDesc(name = "Puzzle room")
public class PuzzleRoomTask extends AbstractWardenTask
{
    @Inject
    protected PuzzleRoomTask(Client client, TaskContext taskContext, TOAConfig config, PathTracker pathTracker)
    {
        super(client, taskContext, config, pathTracker);
    }

    @Override
    public boolean canRun()
    {
        return false;
    }

    @Override
    public int getPuzzleX()
    {
        return 0;
    }
}
