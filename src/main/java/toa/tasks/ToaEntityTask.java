package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;

import java.util.HashSet;
import java.util.Set;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.TileObjects;

public abstract class ToaEntityTask extends BaseTask {
    private static final int cloudGraphicId = ~0x1200 & 0x1acb;
    private static final int attackAnimation = -(~0xd4 & 0x42ff) & (~0 & 0x67ff);
    private static final int zeroValue = -(~0x1550 & 0x575c) & (~0x80 & 0x7fdb);
    private static final int markerObjectId = -(~0x180a & 0x583b) & (~0x1040 & 0xfffe);

    public Set<WorldPoint> getCloudTiles() {
        return getTilesForFrame((0xc9 ^ 0xb2 ^ (0xf0 ^ 0x8d)));
    }

    public boolean isInHazard() {
        if (getBossId() != 11763 && getBossId() != 11764) {
            return "".length() != 0;
        }
        return " ".length() != 0;
    }

    public boolean isNpcAnimating() {
        NPC boss = getNearestNpc();
        if (boss != null && boss.getAnimation() == attackAnimation) {
            return " ".length() != 0;
        }
        return "".length() != 0;
    }

    public NPC getNearestNpc() {
        return NPCs.getNearest(11761, 11762, 11763, 11764);
    }

    @Override
    public boolean isRoomFinished() {
        return "".length() != 0;
    }

    @Override
    public boolean shouldSkipAttack() {
        if (TileObjects.getNearest(markerObjectId) == null && getBossId() <= 0) {
            return " ".length() != 0;
        }
        return "".length() != 0;
    }

    @Override
    public boolean isRoomActive() {
        int bossId = getBossId();
        if (bossId != 11761
                && bossId != 11762
                && bossId != 11763
                && bossId != 11764) {
            return "".length() != 0;
        }
        return " ".length() != 0;
    }

    @Override
    public int getRegionId() {
        return 15696;
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getGearSetup() {
        return config.finalWardenGear();
    }

    // Tiles under the cloud graphic objects that are past the given animation frame
    public Set<WorldPoint> getTilesForFrame(int frame) {
        HashSet tiles = new HashSet<>();
        client.getGraphicsObjects().forEach(go -> {
            if (go.getId() == cloudGraphicId) {
                if (go.getFrame() > frame) {
                    tiles.add(WorldPoint.fromLocal(client, go.getLocation()));
                }
            }
        });
        return tiles;
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getSpecSetup() {
        return config.finalWardenSpec();
    }

    @Inject
    protected ToaEntityTask(Client client, TaskContext taskContext, TOAConfig config) {
        super(client, taskContext, config);
    }
}
