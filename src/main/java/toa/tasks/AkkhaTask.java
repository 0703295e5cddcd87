package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;

public abstract class AkkhaTask extends BaseTask {

    private static final int regionId = 14676;

    @Inject protected EventTracker eventTracker;

    protected AkkhaTask(Client client, TaskContext ctx, TOAConfig config) {
        super(client, ctx, config);
    }

    @Override
    public int getRegionId() {
        return regionId;
    }

    // Akkha's gear: mage for the butterfly method, else range (KephriAttackTask makes the same choice)
    @Override
    public ConfigStorageBox<EquipmentSetup> getGearSetup() {
        return config.butterfly() ? config.mageGearAkkha() : config.rangeGearAkkha();
    }

    // Akkha, as the tracker saw him spawn, while he is still in the scene
    public NPC getTargetNpc() {
        return NPCs.getNearest(npc -> npc == eventTracker.getTargetNpc());
    }

    public List<NPC> getSpawnedNpcs() {
        return eventTracker.getNpcs();
    }

    // The next step of the memory sequence, or null when there is none
    public ActionTrigger getActionTrigger() {
        return eventTracker.getQueue().peek();
    }

    public boolean isPaused() {
        return plugin.isPaused();
    }

    // The NPC is fighting the player
    public boolean isEngaged(NPC npc) {
        return npc.getInteracting() == Players.getLocal();
    }

    public boolean isValidTarget(NPC npc) {
        return npc != null && !npc.isDead();
    }

    // A memory sequence is under way
    public boolean isBlocked() {
        return !eventTracker.getQueue().isEmpty();
    }

    // The butterfly method is chosen
    public boolean isReady() {
        return config.butterfly();
    }

    public void onPlayerMoving() {
    }

    // The route around the place Akkha was lured to: the layout of the quadrant he stands in
    public Layout getLayout() {
        NPC akkha = getTargetNpc();
        if (akkha == null) return null;
        return Arrays.stream(Layout.values())
                .min(Comparator.comparingInt(layout -> akkha.getWorldArea().distanceTo(toWorldPoint(layout.getCentre()))))
                .orElse(null);
    }
}
