package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;

@TaskDesc(name = "Attacking baboons", priority = 10, blocking = true)
public class BaboonRoomTask extends AbstractObjectTask
{

    @Inject
    protected BaboonRoomTask(Client client, TaskContext context, TOAConfig config)
    {
        super(client, context, config);
    }

    @Override
    public boolean doTask()
    {
        // The nearest live baboon that is attacking the player
        NPC baboon = NPCs.getNearest(npc -> npc.getInteracting() == Players.getLocal() && !npc.isDead());
        if (baboon == null)
        {
            return false;
        }
        prepareAttack();
        baboon.interact("Attack");
        return true;
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getGearSetup()
    {
        return config.meleeGearAkkha();
    }
}
