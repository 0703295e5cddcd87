package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.Comparator;
import java.util.List;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Point;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GameObjectSpawned;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Moving away from all dung", priority = 40, register = true, blocking = true)
public class MoveAwayFromDungTask extends SwarmTask {
    private static final int attackAnimationId = 9578;
    private static final int playerSpotAnimId = 245;
    private int lastAnimationTick;
    private int moveSteps = 0;

    @Inject
    protected MoveAwayFromDungTask(Client client, TaskContext taskContext, TOAConfig config) {
        super(client, taskContext, config, AttackStyle.ATTACK);
    }

    @Override
    public void reset() {
        moveSteps = 0;
    }



    @Subscribe
    public void onGameObjectSpawned(GameObjectSpawned event) {
        if(event.getGameObject().getId() == 45504) {

        }
    }

    @Override
    protected boolean isReady() {
        Player local = client.getLocalPlayer();
        if (local == null) {
            return false;
        }

        NPC kephri = getNearestNpc();
        if (kephri.getAnimation() == attackAnimationId) {
            this.lastAnimationTick = client.getTickCount();
        }

        if (!local.hasSpotAnim(playerSpotAnimId)) {
            this.moveSteps = 0;
            return false;
        }

        this.setExecuting(false);
        if (client.getTickCount() - lastAnimationTick > 1) {
            return false;
        }

        // Attempt 1: move to the next point in the search cycle
        WorldPoint toGo = findSafeTile();

        // Attempt 2: walk somewhere totally safe nearby
        if (toGo == null) {
            List<TileObject> hazards = getTargetObjects();
            toGo = local.getWorldArea()
                    .offset(10)
                    .toWorldPointList()
                    .stream()
                    .filter(tile -> getNearestNpc().getWorldLocation().distanceTo(tile) > 3)
                    .filter(tile -> hazards.stream().noneMatch(o -> o.getWorldLocation().toWorldArea().isInMeleeDistance(tile)))
                    .filter(Reachable::isWalkable)
                    .max(Comparator.comparingInt(this::scoreTile))
                    .orElse(null);
        }

        if (toGo == null) {
            return false;
        }

        Movement.setDestination(toGo);
        moveSteps++;
        return true;
    }

    private WorldPoint findSafeTile() {
        int lastDistance = Integer.MAX_VALUE;
        WorldPoint lastTile = null;
        Point lastPoint = null;
        for (Point rp : searchPoints) {
            WorldPoint wp = this.toWorldPoint(rp);

            WorldPoint local = Players.getLocal().getWorldLocation();
            if (local.equals(wp)) {
                int rpIdx = searchPoints.indexOf(rp) + 1;
                return this.toWorldPoint(searchPoints.get(rpIdx % searchPoints.size()));
            }

            if (local.distanceTo(wp) < lastDistance) {
                lastDistance = local.distanceTo(wp);
                lastTile = wp;
                lastPoint = rp;
            }
        }

        if (lastTile == null) {
            return null;
        }

        int idx = searchPoints.indexOf(lastPoint);
        idx++;
        return this.toWorldPoint(searchPoints.get(idx % searchPoints.size()));
    }

    private int scoreTile(WorldPoint destination) {
        NPC kephri = getNearestNpc();
        TileObject closestDung = TileObjects.getNearest(destination,
                o -> o.getId() == 45504
                        && kephri.getWorldArea().isInMeleeDistance(o.getWorldLocation()));
        if (closestDung == null) {
            return Integer.MAX_VALUE;
        }

        TileObject secondClosestDung = TileObjects.getNearest(destination,
                o -> o.getId() == 45504
                        && kephri.getWorldArea().isInMeleeDistance(o.getWorldLocation()) && o != closestDung);
        if (secondClosestDung == null) {
            return destination.distanceTo(closestDung.getWorldLocation());
        }

        return destination.distanceTo(closestDung.getWorldLocation()) + destination.distanceTo(secondClosestDung.getWorldLocation());
    }
}
