// Stand-in for the client: the client's own bindings, which a plugin's injector inherits.
package gg.normetro.client;

import com.google.common.util.concurrent.MoreExecutors;
import com.google.inject.AbstractModule;
import gg.normetro.client.plugins.fw.TaskManager;
import java.util.concurrent.ExecutorService;
import net.runelite.api.Client;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.ui.overlay.OverlayManager;

public class ClientModule extends AbstractModule
{
    private final GameWorld world;

    public ClientModule(GameWorld world)
    {
        this.world = world;
    }

    @Override
    protected void configure()
    {
        bind(GameWorld.class).toInstance(world);
        bind(Client.class).toInstance(world.client);
        bind(EventBus.class).toInstance(world.eventBus);
        bind(ConfigManager.class).toInstance(new ConfigManager(world));
        bind(OverlayManager.class).toInstance(new OverlayManager());
        bind(TaskManager.class).toInstance(new TaskManager());
        // Work handed to the executor runs at once, on the caller's thread, so a run is repeatable.
        bind(ExecutorService.class).toInstance(MoreExecutors.newDirectExecutorService());
    }
}
