package toa.tasks;

import lombok.Value;
import net.runelite.api.Actor;
import net.runelite.api.Prayer;

@Value
class BaboonAttack
{
    // The baboon throwing the attack
    Actor baboon;
    // The style of prayer required to counter this attack
    Prayer style;

    @Override
    public String toString()
    {
        return "BabboonPrayerHandler.BaboonAttack(baboon=" + getBaboon() + ", style=" + getStyle() + ")";
    }
}
