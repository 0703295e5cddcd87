package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.runelite.api.Client;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Dodging ba-ba boulder", priority = 101)
public class DodgeBoulderTask extends ToaEntityTask {
    @Inject
    protected DodgeBoulderTask(Client client, TaskContext ctx, TOAConfig config) {
        super(client, ctx, config);
    }

    @Override
    public boolean execute() {
        if (Players.getLocal().isMoving() || isNpcAnimating())
            return false;

        Set<WorldPoint> dangerousTiles = this.getTilesForFrame(8);
        if (dangerousTiles.isEmpty())
            return false;

        WorldPoint current = Players.getLocal().getWorldLocation();
        if (!dangerousTiles.contains(current))
            return false;

        if (Players.getLocal().isMoving())
            return false;

        Stream<WorldPoint> adjacent = Stream.of(current.dy(1));
        Optional<WorldPoint> safe = adjacent.filter(Reachable::isWalkable).filter(tile -> !dangerousTiles.contains(tile)).findFirst();
        if (safe.isEmpty())
            return false;

        Movement.setDestination(safe.get());
        return true;
    }
}
