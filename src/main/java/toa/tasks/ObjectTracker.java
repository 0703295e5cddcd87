/*
 * Keeps live sets from spawn and despawn events: objects with ids 45570–45575 in trackedObjects,
 * objects with id 43876 in gameObjects, and NPCs with id 11744 or 11743 in npcs. Despawns remove
 * the instance from whichever set holds it without checking its id. reset empties all three sets.
 * The getters return the sets themselves, so callers see changes as they happen.
 */
package toa.tasks;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.runelite.api.GameObject;
import net.runelite.api.NPC;
import net.runelite.api.events.GameObjectDespawned;
import net.runelite.api.events.GameObjectSpawned;
import net.runelite.api.events.NpcDespawned;
import net.runelite.api.events.NpcSpawned;
import net.runelite.client.eventbus.Subscribe;

public class ObjectTracker {
    private final Set<GameObject> gameObjects;
    private final Set<NPC> npcs = new HashSet<>();
    /**
     * Matched with List.contains, which boxes the int id and compares with equals.
     */
    private final static List<Integer> objectIds = List.of(
            45570,
            45571,
            45572,
            45573,
            45574,
            45575
    );
    private final Set<GameObject> trackedObjects = new HashSet<>();
    private final static int firstObjectId = 46161;
    private final static int secondObjectId = 43876;
    private final static int thirdObjectId = 2176;
    private final static int firstNpcId = 11744;
    private final static int secondNpcId = 11743;
    private final static int fourthObjectId = 11730;

    public Set<NPC> getNpcs() {
        return npcs;
    }

    @Subscribe
    public void onGameObjectDespawned(GameObjectDespawned d) {
        GameObject gameObject = d.getGameObject();
        // Removal is by instance and runs for every despawn; an object in neither set leaves both
        // unchanged.
        trackedObjects.remove(gameObject);
        gameObjects.remove(gameObject);
    }

    @Subscribe
    public void onNpcSpawned(NpcSpawned event) {
        // The two ids are checked separately, and the HashSet ignores an NPC added twice.
        if (event.getNpc().getId() == firstNpcId) {
            npcs.add(event.getNpc());
        }
        if (event.getNpc().getId() == secondNpcId) {
            npcs.add(event.getNpc());
        }
    }

    @Subscribe
    public void onNpcDespawned(NpcDespawned event) {
        // Runs for every NPC despawn; NPCs that were never added leave the set unchanged.
        npcs.remove(event.getNpc());
    }

    @Subscribe
    public void onGameObjectSpawned(GameObjectSpawned event) {
        GameObject object = event.getGameObject();
        if (objectIds.contains(object.getId())) {
            trackedObjects.add(object);
        }
        if (object.getId() == secondObjectId) {
            gameObjects.add(object);
        }
    }

    public Set<GameObject> getGameObjects() {
        return gameObjects;
    }

    public Set<GameObject> getTrackedObjects() {
        return trackedObjects;
    }

    /**
     * Does not rescan the scene; the sets refill only from later spawn events.
     */
    public void reset() {
        trackedObjects.clear();
        npcs.clear();
        gameObjects.clear();
    }

    public ObjectTracker() {
        this.gameObjects = new HashSet<>();
    }
}
