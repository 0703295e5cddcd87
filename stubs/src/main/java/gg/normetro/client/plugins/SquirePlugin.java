// Stand-in for the client: a script plugin. Like the client, it is a Guice module whose @Provides methods bind in
// the plugin's injector; starting it calls onStart(), creates the tasks of tasks() and runs them at each game tick.
package gg.normetro.client.plugins;

import com.google.inject.Binder;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Module;
import gg.normetro.client.GameWorld;
import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.plugins.fw.TaskManager;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import net.runelite.api.events.GameTick;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.eventbus.Subscribe;

public abstract class SquirePlugin implements Module
{
    @Inject
    private Injector injector;
    @Inject
    private EventBus eventBus;
    @Inject
    private TaskManager manager;
    @Inject
    private GameWorld world;

    private final List<Task> tasks = new ArrayList<>();
    private Instant started;

    protected abstract Class<?>[] tasks();

    protected void onStart()
    {
    }

    protected void onStop()
    {
    }

    @Override
    public void configure(Binder binder)
    {
    }

    /** Starts the script: onStart(), then its tasks, highest priority first; tasks that take events are registered. */
    public void startUp()
    {
        started = Instant.now();
        world.stopped = false;
        onStart();
        for (Class<?> type : tasks())
        {
            tasks.add((Task) injector.getInstance(type));
        }
        tasks.sort(Comparator.comparingInt((Task t) -> desc(t).priority()).reversed());
        for (Task task : tasks)
        {
            if (desc(task).register())
            {
                eventBus.register(task);
            }
        }
        eventBus.register(this);
    }

    public void shutDown()
    {
        eventBus.unregister(this);
        for (Task task : tasks)
        {
            eventBus.unregister(task);
        }
        tasks.clear();
        onStop();
    }

    public List<Task> getTasks()
    {
        return tasks;
    }

    /**
     * The task loop: after the tick's other events, each task that is not asleep runs until a blocking one acts; a
     * task's exception is logged and the loop goes on with the next task.
     */
    @Subscribe
    public void onGameTick(GameTick tick)
    {
        for (Task task : tasks)
        {
            if (world.stopped)
            {
                return;
            }
            if (task.isSleeping())
            {
                continue;
            }
            try
            {
                if (task.run())
                {
                    manager.setCurrentTask(desc(task).name());
                    if (desc(task).blocking())
                    {
                        return;
                    }
                }
            }
            catch (RuntimeException e)
            {
                world.log("exception in " + task.getClass().getSimpleName() + ": " + e);
            }
        }
    }

    public void forceStop()
    {
        world.stopped = true;
        world.act("stop the script");
    }

    public boolean isPaintDisabled()
    {
        return false;
    }

    public Instant getStarted()
    {
        return started;
    }

    public TaskManager getManager()
    {
        return manager;
    }

    private static TaskDesc desc(Task task)
    {
        return task.getClass().getAnnotation(TaskDesc.class);
    }
}
