package toa.tasks;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.Set;
import java.util.stream.Collectors;

import net.runelite.api.Client;
import net.runelite.api.coords.WorldPoint;

@TaskDesc(name = "Dodging graphics objects", priority = 50, blocking = true)
@Singleton
public class GraphicsObjectTracker extends ToaEntityTask {
    @Inject
    private GraphicsTracker graphicsTracker;

    @Inject
    protected GraphicsObjectTracker(Client client, TaskContext taskContext, TOAConfig config) {
        super(client, taskContext, config);
    }

    @Override
    public boolean execute() {
        // Tiles of the graphics objects the tracker keeps while the warden holds its animation
        Set<WorldPoint> tiles = graphicsTracker.getGraphics().stream()
                .map(graphicsObject -> WorldPoint.fromLocal(client, graphicsObject.getLocation()))
                .collect(Collectors.toSet());

        // Off them, to the nearest walkable tile that none of them covers
        return walkOff(tiles);
    }
}
