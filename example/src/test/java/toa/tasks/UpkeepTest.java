package toa.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static example.ScenarioRun.with;

import example.ScenarioRun;
import gg.normetro.client.GameWorld;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;

class UpkeepTest
{
    private static final String TEARS = "inventory 27327 name=\"Tears of elidinis (4)\"";
    private static final String KERIS = "Keris partisan of the sun";

    /** The scenario through the plugin as the example starts it. */
    private static GameWorld run(String... lines)
    {
        return ScenarioRun.run(lines).world;
    }

    /** The ticks of the actions that contain the text. */
    private static List<Integer> ticks(List<String> actions, String text)
    {
        return actions.stream().filter(a -> a.contains(text))
            .map(a -> Integer.parseInt(a.substring(5, a.indexOf(':')))).collect(Collectors.toList());
    }

    private static List<Integer> ticks(GameWorld world, String text)
    {
        return ticks(world.actions, text);
    }


    @Test
    void drinkPotionKeepsHalfTheBoostOfTheWeaponStyle()
    {
        String[] room = {"instance true", "region 15696", "player 3940 5150",
            "inventory 12695 name=\"Super combat potion(4)\"", "inventory 2444 name=\"Ranging potion(4)\"",
            "inventory 3040 name=\"Magic potion(4)\""};
        // melee (no weapon): 5 + 15% of 99 = 19, drunk when a skill is at 99 + 9 or under
        GameWorld melee = run(with(room, "skill ATTACK 99 109", "skill STRENGTH 99 109",
            "skill DEFENCE 99 109", "tick 1", "tick 2", "skill DEFENCE 99 108", "tick 3", "varbit 14344 1",
            "tick 4", "varbit 14344 0", "instance false"));
        assertEquals(List.of(2), ticks(melee, "item "));
        assertEquals(List.of(2), ticks(melee, "item Super combat potion(4) (12695 x1)"));
        // ranged: 4 + 10% = 13, at 99 + 6; magic: 4, at 99 + 2; the melee skills are not looked at
        GameWorld ranged = run(with(room, "weapon 12926 RANGE", "equipment WEAPON 12926 name=Blowpipe",
            "skill RANGED 99 106", "tick 1", "tick 2", "skill RANGED 99 105"));
        assertEquals(List.of(2), ticks(ranged, "item "));
        assertEquals(List.of(2), ticks(ranged, "Ranging potion"));
        GameWorld magic = run(with(room, "weapon 11905 MAGIC", "equipment WEAPON 11905 name=Trident",
            "skill MAGIC 99 102", "tick 1", "tick 2", "skill MAGIC 99 101"));
        assertEquals(List.of(2), ticks(magic, "item "));
        assertEquals(List.of(2), ticks(magic, "Magic potion"));
    }

    @Test
    void drinkAmbrosiaAtLowHealthOneDrinkATick()
    {
        // the wardens' last room: at 50 health; a potion drunk this tick puts it off to the next
        GameWorld safe = run("instance true", "region 15696", "player 3940 5150",
            "inventory 27347 name=\"Ambrosia (2)\"", "skill HITPOINTS 99 51", "tick 1", "tick 2",
            "skill HITPOINTS 99 50", "skill STRENGTH 99 100", "inventory 12695 name=\"Super combat potion(4)\"",
            "tick 3", "remove inventory 12695");
        assertEquals(List.of(2), ticks(safe, "Super combat"));
        assertEquals(List.of(3), ticks(safe, "Ambrosia"));
        // elsewhere: at 20 while nectar is carried, else at 45
        GameWorld zebak = run("instance true", "region 15700", "player 3930 5400",
            "inventory 27347 name=\"Ambrosia (2)\"", "inventory 27315 name=\"Nectar (4)\"", "skill HITPOINTS 99 21",
            "tick 1", "tick 2", "skill HITPOINTS 99 20", "tick 3", "remove inventory 27315", "skill HITPOINTS 99 46",
            "tick 4", "skill HITPOINTS 99 45");
        assertEquals(List.of(2, 4), ticks(zebak, "Ambrosia"));
    }

    @Test
    void drinkBrewDrinksNectarUnderTheRoomsHealth()
    {
        // the wardens' rooms: under 80 health, at every tick
        GameWorld wardens = run("region 15184", "player 3800 5150", "inventory 27315 name=\"Nectar (4)\"",
            "skill HITPOINTS 99 80", "tick 1", "tick 2", "skill HITPOINTS 99 79", "tick 3");
        assertEquals(List.of(2, 3), ticks(wardens, "item Nectar (4) (27315 x1)"));
        // elsewhere, with no one around: under 30
        GameWorld elsewhere = run("region 12850", "player 3220 3220", "inventory 27315 name=\"Nectar (4)\"",
            "skill HITPOINTS 99 30", "tick 1", "tick 2", "skill HITPOINTS 99 29");
        assertEquals(List.of(2), ticks(elsewhere, "Nectar"));
    }

    @Test
    void drinkRestoreInABossRoomWhenDrainedEveryFourTicks()
    {
        GameWorld world = run("region 12850", "player 3220 3220", TEARS, "skill STRENGTH 99 90",
            "tick 4", "tick 5", "varp 1683 11750", "tick 6", "varbit 6099 5", "varbit 14344 1", "tick 7",
            "varbit 14344 0", "tick 11", "tick 15", "skill STRENGTH 99 99", "tick 16", "skill PRAYER 99 20");
        assertEquals(List.of(7, 11, 16), ticks(world, "item Tears of elidinis (4) (27327 x1)"));
    }

    @Test
    void drinkPrayerUnderTheRoomsPrayerEveryFourTicks()
    {
        GameWorld wardens = run("region 15696", "player 3940 5150", TEARS, "skill PRAYER 99 52",
            "tick 4", "tick 5", "skill PRAYER 99 51", "tick 9");
        assertEquals(List.of(5, 9), ticks(wardens, "Tears"));
        GameWorld elsewhere = run("region 12850", "player 3220 3220", TEARS, "skill PRAYER 99 1",
            "tick 4", "tick 5", "skill PRAYER 99 0");
        assertEquals(List.of(5), ticks(elsewhere, "Tears"));
    }

    @Test
    void crackScarabWhenPrayerIsTenDownEveryFortyTicks()
    {
        GameWorld world = run("region 12850", "player 3220 3220",
            "inventory 27335 name=\"Blessed crystal scarab (2)\"", "skill PRAYER 99 90", "tick 40", "tick 41",
            "skill PRAYER 99 89", "tick 81");
        assertEquals(List.of(41, 81), ticks(world, "item Blessed crystal scarab (2) (27335 x1)"));
    }

    @Test
    void drinkStaminaAtTenRunEnergy()
    {
        GameWorld world = run("region 12850", "player 3220 3220",
            "inventory 12625 name=\"Stamina potion(4)\"", "state run=11", "tick 1", "tick 2", "state run=10",
            "tick 3", "state stamina=true", "tick 4", "state stamina=false", "varbit 14344 1");
        assertEquals(List.of(2), ticks(world, "item "));
        assertEquals(List.of(2), ticks(world, "item Stamina potion(4) (12625 x1)"));
    }

    @Test
    void runToggleTurnsRunOnAboveTenEnergy()
    {
        ScenarioRun run = ScenarioRun.run("region 12850", "player 3220 3220", "state run=11 runon=false", "tick 1",
            "tick 2", "state run=10", "tick 3", "state run=50 runon=true");
        assertEquals(List.of("tick 1: toggle run"), run.actions("run"));
    }

    @Test
    void logoutPreventSendsBackspaceToTheCanvasWhenKeyboardAndMouseAreIdle() throws InterruptedException
    {
        // idle from the start; then not before both have been idle for its random delay (at most 13000)
        ScenarioRun run = ScenarioRun.run("region 12850", "player 3220 3220", "tick 1", "tick 3", "tick 4",
            "state keyboardidle=13000", "tick 5", "state mouseidle=13000");
        for (int wait = 0; wait < 100 && run.actions("key").size() < 6; wait++)
        {
            Thread.sleep(20);
        }
        Thread.sleep(100);
        assertEquals(List.of("key pressed Backspace", "key pressed Backspace", "key released Backspace",
            "key released Backspace", "key typed Backspace", "key typed Backspace"), run.actions("key").stream().map(a -> a.replaceFirst("tick \\d+: ", "")).sorted()
            .collect(Collectors.toList()));
    }

    @Test
    void sunKerisSpecsAtTheRoomsHealthEveryFiveTicks()
    {
        ScenarioRun run = ScenarioRun.run("instance true", "region 15696", "player 3940 5150", "varp 300 1000",
            "inventory 27291 name=\"" + KERIS + "\"", "skill HITPOINTS 99 47", "tick 5", "tick 6",
            "skill HITPOINTS 99 46", "tick 11");
        assertEquals(List.of(6, 11), ticks(run.actions(), "item " + KERIS + " (27291 x1)"));
        assertEquals(List.of(6, 11), ticks(run.actions(), "toggle special attack"));
        // an idle warden: at 27; a boss over 11753 with spec under 100 and health over 35, or 11690, or
        // ambrosia carried: not at all
        String[] room = {"instance true", "region 15696", "player 3940 5150", "varp 300 1000",
            "equipment WEAPON 27291 name=\"" + KERIS + "\""};
        assertEquals(List.of(6), ticks(ScenarioRun.run(with(room, "npc 1 11761 3945 5150 name=Warden anim=9685",
            "skill HITPOINTS 99 28", "tick 5", "tick 6", "skill HITPOINTS 99 27")).actions(), "special"));
        assertTrue(ScenarioRun.run(with(room, "varp 1683 11753", "state spec=99", "skill HITPOINTS 99 36",
            "tick 5")).actions("special").isEmpty());
        assertTrue(ScenarioRun.run(with(room, "varp 1683 11690", "skill HITPOINTS 99 20", "tick 5"))
            .actions("special").isEmpty());
        assertTrue(ScenarioRun.run(with(room, "inventory 27347 name=\"Ambrosia (2)\"", "skill HITPOINTS 99 20",
            "tick 5")).actions("special").isEmpty());
    }

    @Test
    void maintainBoostsSpecWeaponAndRestoreSteps()
    {
        String[] room = {"instance true", "region 15696", "player 3940 5150", "skill HITPOINTS 99 40"};
        String keris = "equipment WEAPON 27291 name=\"" + KERIS + "\"";
        // spec: 75% (varp 300), 37.5% while varbit 14361 is set; with overly draining 100% / 50%
        assertEquals(List.of(6), ticks(ScenarioRun.run(with(room, keris, "varp 300 749", "tick 5", "tick 6",
            "varbit 14361 1")).actions(), "special"));
        assertEquals(List.of(6), ticks(ScenarioRun.run(with(room, keris, "config overlyDraining true",
            "varp 300 999", "tick 5", "tick 6", "varp 300 1000")).actions(), "special"));
        // weapon: the keris wielded is used as it is; no keris at all: nothing
        ScenarioRun wielded = ScenarioRun.run(with(room, keris, "varp 300 1000", "tick 5"));
        assertEquals(List.of("tick 5: toggle special attack"), wielded.actions());
        assertTrue(ScenarioRun.run(with(room, "varp 300 1000", "tick 5")).actions("special").isEmpty());
        // restore: prayer under 51 drinks first, and under 30 that is all for the tick; five ticks between
        // (outside the wardens' rooms, where no prayer drink of its own is due)
        ScenarioRun low = ScenarioRun.run("instance true", "region 12850", "player 3220 3220", "skill HITPOINTS 99 40",
            keris, "varp 300 1000", TEARS, "skill PRAYER 99 40", "tick 5", "tick 10", "skill PRAYER 99 29");
        assertEquals(List.of(5, 10), ticks(low.actions(), "Tears"));
        assertEquals(List.of(5), ticks(low.actions(), "special"));
    }

    @Test
    void itemTrackerCountsTheSuppliesWidgetUntilLoggedInOutside()
    {
        String[] lines = {"region 12850", "player 3220 3220", "instance true", "widget 778 5 child=0 item=27347 qty=1",
            "widget 778 5 child=1 item=27349 qty=1", "widget 778 5 child=2 item=27315 qty=3", "widget 778 5 child=3",
            "tick 1", "event widgetloaded 778", "tick 2", "event gamestate LOGGED_IN"};
        Map<ItemGroup, Integer> counts = ScenarioRun.run(lines).get(ItemTracker.class).getItemCounts();
        assertEquals(Map.of(ItemGroup.AMBROSIA, 2, ItemGroup.NECTAR, 3), counts);
        ScenarioRun outside = ScenarioRun.run(with(lines, "instance false", "event gamestate LOGGED_IN"));
        assertTrue(outside.get(ItemTracker.class).getItemCounts().isEmpty());
    }

    @Test
    void hitsplatTrackerAddsMyHitsOnOneNpcWhileAnimating()
    {
        String[] lines = {"region 12850", "player 3220 3220 anim=7642", "npc 1 11778 3222 3220 name=Ba-Ba",
            "npc 2 11709 3224 3220 name=Baboon", "tick 1", "event hitsplat npc:1 10", "event hitsplat npc:1 5",
            "event hitsplat npc:1 7 mine=false", "event hitsplat player 9"};
        ScenarioRun one = ScenarioRun.run(lines);
        assertEquals(15, one.get(HitsplatTracker.class).getDamageTo(one.world.npc(1)));
        // another NPC starts over; not while the player is out of the animation
        ScenarioRun two = ScenarioRun.run(with(lines, "tick 2", "event hitsplat npc:2 4", "player 3220 3220 anim=808",
            "event hitsplat npc:2 6"));
        assertEquals(0, two.get(HitsplatTracker.class).getDamageTo(two.world.npc(1)));
        assertEquals(4, two.get(HitsplatTracker.class).getDamageTo(two.world.npc(2)));
    }

    @Test
    void weaponStyleWithoutWeaponReachesOneTile()
    {
        // Zebak in its wave phase is attacked only from within reach
        ScenarioRun run = ScenarioRun.run("instance true", "region 15700", "varp 1683 11730", "player 3930 5400",
            "npc 2 11738 3950 5420 name=Wave", "npc 1 11730 3932 5400 name=Zebak", "tick 1", "tick 2",
            "npc 1 11730 3931 5400");
        assertEquals(List.of(2), ticks(run.actions(), "NPC Zebak"));
    }
}
