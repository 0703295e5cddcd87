/*
 * Checks the lobby and Nexus tasks in the order they act. They withdraw the configured loadout,
 * create the party at the altar, enter the portal only on the ancient spellbook, hop worlds before
 * banking, enter the four paths in the configured order, and clear boulder tracking between raids.
 * Most scenarios start from one lobby setup whose loadout asks for item 1234. Object and widget
 * actions are compared with their clicked option cut off.
 */
package toa.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import example.Example;
import example.ScenarioRun;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.stream.Collectors;
import net.runelite.client.ui.overlay.OverlayManager;
import org.junit.jupiter.api.Test;

class LobbyTest
{
    private static final String ALTAR = "object Altar (46068)";
    private static final String PORTAL = "object Portal (46089)";

    // The lobby (region 13454) with the party altar and the raid's portal; the loadout asks for item 1234
    private static ScenarioRun lobby(String... ticks)
    {
        // World 301 is marked current at location 0, so the hop test's candidate worlds are judged
        // against that location.
        String[] start = {"region 13454", "player 3360 9120", "config loadout 1234",
            "world 301 location=0 players=500 current=true",
            "object 46068 3362 9120 name=Altar", "object 46089 3365 9120 name=Portal"};
        return ScenarioRun.run(ScenarioRun.with(start, ticks));
    }

    // The actions and their targets (what is clicked on an object or a widget is a hidden string)
    private static List<String> targets(ScenarioRun run)
    {
        // Only object and widget actions are cut at their last ": ", so "tick 3: widget 772:64:
        // <option>" keeps "tick 3: widget 772:64". Other actions, such as sleeps and hops, keep
        // their full text.
        return run.actions().stream().map(a -> a.matches(".*: (object|widget) .*") ? a.substring(0, a.lastIndexOf(": ")) : a)
            .collect(Collectors.toList());
    }

    @Test
    void banksTheLoadoutBeforeThePartyAndThePortal()
    {
        ScenarioRun run = lobby(
            "tick 1", "state bank=true",
            "tick 2", "state bank=false", "equipment WEAPON 1234 name=Staff");
        // Tick 1 withdraws with the bank open. By tick 2 the staff (item 1234) is worn, the
        // loadout is met, and the altar is next.
        assertEquals(List.of("tick 1: withdraw loadout [1234] (5 tries)", "tick 2: " + ALTAR + " at (3362,9120,0)"),
            targets(run), run.toString());
    }

    @Test
    void createsThePartyOnlyInTheLobby()
    {
        ScenarioRun run = lobby("equipment WEAPON 1234 name=Staff", "region 13455",
            "tick 1",
            "tick 2", "region 13454",
            "tick 3", "widget 772 64",
            "tick 4", "varbit 14345 1", "remove object 46089 3365 9120");
        // Nothing happens at tick 1 in region 13455. The altar is clicked at tick 2, back in the
        // lobby, and the widget 772:64 at tick 3. Tick 4, with varbit 14345 set and the portal
        // removed, adds nothing.
        assertEquals(List.of("tick 2: " + ALTAR + " at (3362,9120,0)", "tick 3: widget 772:64"),
            targets(run), run.toString());
    }

    @Test
    void entersThePortalOnAncientsAndStopsOffThem()
    {
        ScenarioRun run = lobby("equipment WEAPON 1234 name=Staff", "varbit 14345 1",
            "state tab=EQUIPMENT spellbook=ANCIENT",
            "tick 1",
            "tick 2", "dialog continue",
            "tick 3", "dialog closed");
        // The tab is switched to the inventory first and the open dialog is continued. The portal
        // is clicked only once the dialog has closed.
        assertEquals(List.of("tick 1: open tab INVENTORY", "tick 2: dialog: continue",
            "tick 3: " + PORTAL + " at (3365,9120,0)"), targets(run), run.toString());

        run = lobby("equipment WEAPON 1234 name=Staff", "varbit 14345 1", "tick 1", "tick 2");
        // Without spellbook=ANCIENT the script is stopped at tick 1, and tick 2 adds nothing.
        assertEquals(List.of("tick 1: stop the script"), targets(run), run.toString());
    }

    @Test
    void hopsOnceToAMembersWorldOfTheSameLocationBeforeBanking()
    {
        // under 600 players first, then any members world of the location, then any normal world
        String[] worlds = {
            "world 302 location=0 players=700\nworld 303 location=1 players=10\nworld 304 members=false\n"
                + "world 305 location=0 players=100",
            "world 302 location=0 players=700\nworld 303 location=1 players=10\nworld 304 normal=false",
            "world 303 location=1 players=10\nworld 304 normal=false"};
        // Case 1: world 305 at location 0 with 100 players beats 302 with 700, and 304 is not
        // members. Case 2: no world at location 0 has under 600 players, so 302 is chosen, and 304
        // is excluded by normal=false. Case 3: nothing is left at location 0, so 303 at location 1
        // is chosen.
        String[] chosen = {"world 305", "world 302", "world 303"};
        for (int i = 0; i < worlds.length; i++)
        {
            // The chosen world is made current after tick 3, and tick 45 comes after the 40-tick
            // rest; a second hop there would fail the list check.
            ScenarioRun run = lobby(worlds[i], "tick 1", "tick 2", "tick 3", chosen[i] + " current=true", "tick 45");
            assertEquals(List.of("tick 1: open the world hopper", "tick 2: sleep 40 ticks: WorldHopTask",
                "tick 2: hop to " + chosen[i]), targets(run), run.toString());
        }

        // no hop when hopping is off, nor while the bank is open
        assertEquals(List.of(), lobby("config disableHopping true", "world 302", "tick 1", "tick 2").actions());
        ScenarioRun run = lobby("world 302", "state bank=true", "tick 1");
        assertFalse(run.did("hop"), run.toString());
    }

    @Test
    void entersThePathsInTheOrderOfTheSettings()
    {
        String[] nexus = {"region 14160", "player 3550 5150",
            "object 46000 3545 5160 name=Apmeken", "object 46001 3555 5160 name=Crondis",
            "object 46002 3552 5160 name=Het", "object 46003 3548 5160 name=Scabaras"};
        // The Nexus lines are the first argument and the configured order follows them. Each
        // removal takes away the path just entered, so the next path in the settings is clicked on
        // the next tick.
        ScenarioRun run = ScenarioRun.run(String.join("\n", nexus),
            "config firstRoom HET", "config secondRoom SCABARAS", "config thirdRoom APMEKEN", "config fourthRoom CRONDIS",
            "tick 1",
            "tick 2", "remove object 46002 3552 5160",
            "tick 3", "remove object 46003 3548 5160",
            "tick 4", "remove object 46000 3545 5160");
        assertEquals(List.of("tick 1: object Het (46002) at (3552,5160,0)",
            "tick 2: object Scabaras (46003) at (3548,5160,0)",
            "tick 3: object Apmeken (46000) at (3545,5160,0)",
            "tick 4: object Crondis (46001) at (3555,5160,0)"), targets(run), run.toString());

        // the default order starts with Apmeken; outside the Nexus no path is entered
        run = ScenarioRun.run(String.join("\n", nexus), "tick 1", "tick 2", "region 14161");
        // Apmeken is clicked at tick 1. At tick 2 the player is in region 14161, so nothing is
        // clicked even though the other paths remain.
        assertEquals(List.of("tick 1: object Apmeken (46000) at (3545,5160,0)"), targets(run), run.toString());
    }

    @Test
    void theLobbyForgetsTheBouldersOfTheLastRaid()
    {
        // a boulder (11783) of the last raid is still tracked when the player comes back to Ba-Ba's room
        for (String between : new String[] {"region 13454", "region 14160"})
        {
            ScenarioRun run = ScenarioRun.run("region 15188", "player 3800 5400", "config loadout 1234",
                "equipment WEAPON 1234 name=Staff",
                "tick 1", "event npcspawned 7 11783 3805 5400",
                "tick 2", between,
                "tick 3", "region 15188");
            // Blue pixels in the drawn overlays show a tracked boulder. They are expected only
            // when the run went through 14160 and not through the lobby region 13454.
            BufferedImage image = Example.draw(run.get(OverlayManager.class));
            boolean drawn = false;
            // Every pixel is scanned, and a single exact blue is enough.
            for (int x = 0; x < image.getWidth(); x++)
            {
                for (int y = 0; y < image.getHeight(); y++)
                {
                    drawn |= image.getRGB(x, y) == Color.BLUE.getRGB();
                }
            }
            assertEquals(between.equals("region 14160"), drawn, between);
        }
    }
}
