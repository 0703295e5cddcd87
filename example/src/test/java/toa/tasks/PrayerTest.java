/*
 * Checks, room by room, which prayers each task flicks on each tick and when it turns them all
 * off. It compares the run's prayer actions with a compact expected form. Each scenario sets a
 * region, usually varp 1683 equal to the boss NPC's id, a player and a boss. Later ticks then
 * change the NPC, the varp or the events. The expect helper expands the short entries into the
 * exact action text.
 */
package toa.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;

import example.ScenarioRun;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

/** The prayer tasks, each in its room: what they flick, and when they turn the prayers off. */
class PrayerTest
{
    /** Runs the scenario and gives its prayer actions. */
    private static List<String> prayers(String... lines)
    {
        ScenarioRun run = ScenarioRun.run(lines);
        return run.actions("prayer");
    }

    /** "3:PIETY,PROTECT_FROM_MAGIC" stands for "tick 3: flick prayers [PIETY, PROTECT_FROM_MAGIC]", "3:off" for "tick 3: disable all prayers". */
    private static List<String> expect(String... ticks)
    {
        List<String> actions = new ArrayList<>();
        for (String t : ticks)
        {
            // Splitting on ":" turns "3:PIETY,PROTECT_FROM_MAGIC" into "3" and
            // "PIETY,PROTECT_FROM_MAGIC". Arrays.asList then prints "[PIETY, PROTECT_FROM_MAGIC]",
            // the list format of the action.
            String[] p = t.split(":");
            actions.add("tick " + p[0] + ": " + (p[1].equals("off") ? "disable all prayers"
                : "flick prayers " + Arrays.asList(p[1].split(","))));
        }
        return actions;
    }

    @Test
    void zebakPrayersFollowItsProjectilesAndItsGraphic()
    {
        // Missiles is the default. Projectile 2181 at tick 2 gives magic that tick, and 2187 at
        // tick 3 gives missiles. Graphic 377 at tick 4 gives magic at tick 6. At tick 8 the boss
        // is at exactly a quarter (25/100), so tick 10 stays on missiles. 11732 keeps the flicking
        // and 11731 turns everything off.
        assertEquals(expect("1:PIETY,PROTECT_FROM_MISSILES", "2:PIETY,PROTECT_FROM_MAGIC", "3:PIETY,PROTECT_FROM_MISSILES",
                "4:PIETY,PROTECT_FROM_MISSILES", "5:PIETY,PROTECT_FROM_MISSILES", "6:PIETY,PROTECT_FROM_MAGIC",
                "7:PIETY,PROTECT_FROM_MISSILES", "8:PIETY,PROTECT_FROM_MISSILES", "9:PIETY,PROTECT_FROM_MISSILES",
                "10:PIETY,PROTECT_FROM_MISSILES", "11:off"),
            prayers("region 15700", "varp 1683 11730", "player 3930 5400", "npc 1 11730 3935 5400 name=Boss hp=50/100",
                "tick 2", "event projectile 2181 3930 5400",
                "tick 3", "event projectile 2187 3930 5400",
                // graphic 377: magic two ticks later while the boss has more than a quarter of its health
                "tick 4", "event graphicsobject 377 3931 5400",
                "tick 8", "npc 1 11730 3935 5400 hp=25/100", "event graphicsobject 377 3931 5400",
                "tick 10", "npc 1 11732 3935 5400", "varp 1683 11732",
                "tick 11", "npc 1 11731 3935 5400", "varp 1683 11731"));
    }

    @Test
    void babaPraysMeleeWhileBabaFights()
    {
        // Here the protection comes before PIETY. 11779 keeps it and 11781 turns everything off.
        assertEquals(expect("1:PROTECT_FROM_MELEE,PIETY", "2:PROTECT_FROM_MELEE,PIETY", "3:off"),
            prayers("region 15188", "varp 1683 11778", "player 3800 5400", "npc 1 11778 3805 5400 name=Boss",
                "tick 2", "npc 1 11779 3805 5400", "varp 1683 11779",
                "tick 3", "npc 1 11781 3805 5400", "varp 1683 11781"));
    }

    @Test
    void babboonHandlerTurnsPrayersOffWithNoBaboonInItsRoom()
    {
        // Region 15186 has no baboon NPC, so prayers are turned off on ticks 1 and 2, and tick 3,
        // in the lobby region, adds nothing.
        assertEquals(expect("1:off", "2:off"), prayers("region 15186", "player 3800 5280", "tick 1", "tick 2",
            "tick 3", "region 13454"));
    }

    @Test
    void akkhaFlicksTheAttackPrayerOnlyAgainstAkkha()
    {
        // Only the attack prayer is used, with no protection. 11795 keeps it and 11793 turns
        // everything off.
        assertEquals(expect("1:PIETY", "2:PIETY", "3:off"),
            prayers("region 14676", "varp 1683 11790", "player 3680 5400", "npc 1 11790 3685 5400 name=Boss",
                "tick 2", "event npcchanged 1 11795", "varp 1683 11795",
                "tick 3", "event npcchanged 1 11793", "varp 1683 11793"));
    }

    @Test
    void kephriPraysMagicForSixTicksOnSixOfItsGraphics()
    {
        // Five 2149 graphics at the start give only PIETY at tick 1. The sixth at tick 2 gives
        // magic on ticks 2 to 7, even though the graphics are cleared at tick 3. 11722 at tick 9
        // turns everything off.
        assertEquals(expect("1:PIETY", "2:PIETY,PROTECT_FROM_MAGIC", "3:PIETY,PROTECT_FROM_MAGIC",
                "4:PIETY,PROTECT_FROM_MAGIC", "5:PIETY,PROTECT_FROM_MAGIC", "6:PIETY,PROTECT_FROM_MAGIC",
                "7:PIETY,PROTECT_FROM_MAGIC", "8:PIETY", "9:off"),
            prayers("region 14164", "varp 1683 11719", "player 3540 5400", "npc 1 11719 3545 5400 name=Boss",
                "graphic 2149 3541 5400", "graphic 2149 3542 5400", "graphic 2149 3543 5400", "graphic 2149 3544 5400",
                "graphic 2149 3541 5401",
                "tick 2", "graphic 2149 3542 5401",
                "tick 3", "clear graphics",
                "tick 9", "npc 1 11722 3545 5400", "varp 1683 11722"));
    }

    @Test
    void elidinisPrayersFollowItsAnimationsAndSpawns()
    {
        // The first 9777 gives missiles at tick 2 and the second gives magic at tick 3. The spawn
        // at tick 6 gives missiles. 11763 at tick 7 keeps the last protection, and tick 8 adds no
        // action.
        assertEquals(expect("1:PIETY", "2:PIETY,PROTECT_FROM_MISSILES", "3:PIETY,PROTECT_FROM_MAGIC",
                "4:PIETY,PROTECT_FROM_MISSILES", "5:PIETY,PROTECT_FROM_MAGIC", "6:PIETY,PROTECT_FROM_MISSILES",
                "7:PIETY,PROTECT_FROM_MISSILES"),
            prayers("region 15696", "varp 1683 11761", "player 3930 5150", "npc 1 11761 3935 5150 name=Boss",
                // 9777 switches between missiles and magic, 9772 is missiles, 9774 magic, a spawn of 11777 missiles
                "tick 2", "event animation npc:1 9777", "tick 3", "event animation npc:1 9777",
                "tick 4", "event animation npc:1 9772", "tick 5", "event animation npc:1 9774",
                "tick 6", "event npcspawned 2 11777 3936 5150",
                "tick 7", "npc 1 11763 3935 5150", "varp 1683 11763",
                // not its boss: the task stands by and leaves the prayers as they are
                "tick 8", "npc 1 11760 3935 5150", "varp 1683 11760"));
    }

    @Test
    void tumekenPrayersFollowItsProjectilesAndSpawns()
    {
        // 2181 gives magic and 2188 gives missiles. A spawned 11744 with graphic 2186 gives magic
        // at tick 4, and one without it gives missiles at tick 5. 11764 keeps missiles, and 11760
        // at tick 7 adds nothing.
        assertEquals(expect("1:PIETY", "2:PIETY,PROTECT_FROM_MAGIC", "3:PIETY,PROTECT_FROM_MISSILES",
                "4:PIETY,PROTECT_FROM_MAGIC", "5:PIETY,PROTECT_FROM_MISSILES", "6:PIETY,PROTECT_FROM_MISSILES"),
            prayers("region 15696", "varp 1683 11762", "player 3930 5150", "npc 1 11762 3935 5150 name=Boss",
                "tick 2", "event projectile 2181 3930 5150", "tick 3", "event projectile 2188 3930 5150",
                "tick 4", "event npcspawned 2 11744 3936 5150 graphic=2186",
                "tick 5", "event npcspawned 3 11744 3937 5150",
                "tick 6", "npc 1 11764 3935 5150", "varp 1683 11764",
                "tick 7", "npc 1 11760 3935 5150", "varp 1683 11760"));
    }

    @Test
    void wardenPrayersFollowItsAnimationsWhileAWardenOrACoreIsThere()
    {
        // 9660 gives missiles and 9661 gives magic. 11758 at tick 4 keeps magic, as does the 11771
        // NPC at tick 5 after the boss is removed and the varp is 0. Tick 6, with neither left,
        // adds no action.
        assertEquals(expect("1:PIETY", "2:PIETY,PROTECT_FROM_MISSILES", "3:PIETY,PROTECT_FROM_MAGIC",
                "4:PIETY,PROTECT_FROM_MAGIC", "5:PIETY,PROTECT_FROM_MAGIC"),
            prayers("region 15184", "varp 1683 11753", "player 3800 5150", "npc 1 11753 3805 5150 name=Boss",
                "tick 2", "event animation npc:1 9660", "tick 3", "event animation npc:1 9661",
                "tick 4", "npc 1 11758 3805 5150", "varp 1683 11758",
                "tick 5", "remove npc 1", "varp 1683 0", "npc 2 11771 3806 5150",
                "tick 6", "remove npc 2"));
    }

    @Test
    void puzzleRoomFlicksMissilesOnlyInItsRoom()
    {
        // Missiles alone, with no attack prayer. Tick 2, in the lobby region, adds nothing.
        assertEquals(expect("1:PROTECT_FROM_MISSILES"), prayers("region 14162", "player 3540 5280", "tick 1",
            "tick 2", "region 13454"));
    }

    @Test
    void theAttackPrayerComesFromTheWeaponsStyleAndTheSettings()
    {
        // Weapon 11235 maps to RANGE, and with no range setting given it gives RIGOUR. 12899 maps
        // to MAGIC and takes the magePrayer setting. The whip and the empty slot take meleePrayer.
        // Hitpoints 105 over level 99 add RAPID_HEAL at tick 5.
        assertEquals(expect("1:PROTECT_FROM_MELEE,RIGOUR", "2:PROTECT_FROM_MELEE,ULTIMATE_STRENGTH",
                "3:PROTECT_FROM_MELEE,CHIVALRY", "4:PROTECT_FROM_MELEE,CHIVALRY", "5:PROTECT_FROM_MELEE,CHIVALRY,RAPID_HEAL"),
            prayers("region 15188", "varp 1683 11778", "player 3800 5400", "npc 1 11778 3805 5400 name=Boss",
                "config meleePrayer CHIVALRY", "config magePrayer ULTIMATE_STRENGTH",
                "weapon 11235 RANGE", "weapon 12899 MAGIC", "equipment WEAPON 11235 name=Bow",
                "tick 2", "equipment WEAPON 12899 name=Trident",
                // a weapon the map does not know fights in melee, and so does a bare hand
                "tick 3", "equipment WEAPON 4151 name=Whip",
                "tick 4", "equipment WEAPON none",
                // hitpoints boosted over the level: rapid heal too
                "tick 5", "skill HITPOINTS 99 105"));
    }

    @Test
    void prayersGoOffInThePoseOrWithoutPrayerPoints()
    {
        // Pose 808 allows missiles at ticks 1 and 3 and pose 5538 turns prayers off at tick 2;
        // zero prayer points turn them off at tick 4.
        assertEquals(expect("1:PROTECT_FROM_MISSILES", "2:off", "3:PROTECT_FROM_MISSILES", "4:off"),
            prayers("region 14162", "player 3540 5280 pose=808",
                "tick 2", "player 3540 5280 pose=5538", "tick 3", "player 3540 5280 pose=808",
                "tick 4", "skill PRAYER 99 0"));
    }
}
