/*
 * Wraps one scenario, given as lines, for the tests. The constructor parses the lines, sets up a
 * world of its own and starts the plugin through Example.start; run then steps through every tick.
 * The remaining members query the world's recorded actions and log lines, and the plugin's
 * injector. Unlike Example, no webhook URL is added, so only a scenario that configures one posts
 * loot.
 */
package example;

import com.google.inject.Injector;
import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.client.GameWorld;
import gg.normetro.client.Scenario;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** A scenario run through the plugin as the example starts it. */
public final class ScenarioRun
{
    public final GameWorld world = new GameWorld();
    public final Scenario scenario;
    public final Injector injector;

    private ScenarioRun(String... lines)
    {
        // Each argument becomes one line of the scenario text.
        scenario = Scenario.parse(String.join("\n", lines));
        scenario.setUp(world);
        injector = Example.start(world);
    }

    /** Starts the plugin on the scenario's world and runs all its ticks. */
    public static ScenarioRun run(String... lines)
    {
        ScenarioRun run = new ScenarioRun(lines);
        for (int tick = 1; tick <= run.scenario.lastTick(); tick++)
        {
            run.scenario.runTick(run.world, tick);
        }
        return run;
    }

    /** The lines followed by more lines. */
    public static String[] with(String[] lines, String... more)
    {
        // The result keeps the order: all of lines first, then more. Neither input array is
        // changed.
        return Stream.concat(Stream.of(lines), Stream.of(more)).toArray(String[]::new);
    }

    public <T> T get(Class<T> type)
    {
        // The lookup goes through the child injector, so it reaches both the plugin's and the
        // client's bindings.
        return injector.getInstance(type);
    }

    public SquireAutoTOA plugin()
    {
        return get(SquireAutoTOA.class);
    }

    /**
     * The actions taken, each with its tick, but the key presses: the plugin sends those from a thread of its own,
     * at no fixed place among the others.
     */
    public List<String> actions()
    {
        // The match needs the full "tick N: key ..." form. For example, "tick 3: key F1" is
        // dropped, while an action that only contains the word key elsewhere is kept.
        return world.actions.stream().filter(a -> !a.matches("tick \\d+: key .*")).collect(Collectors.toList());
    }

    /** The actions that contain the text. */
    public List<String> actions(String text)
    {
        // Unlike actions(), this plain substring filter keeps the key presses.
        return world.actions.stream().filter(a -> a.contains(text)).collect(Collectors.toList());
    }

    public boolean did(String text)
    {
        return !actions(text).isEmpty();
    }

    public List<String> log()
    {
        // This is the world's own list, not a copy, so it grows if more ticks run.
        return world.logLines;
    }

    @Override
    public String toString()
    {
        return "actions " + world.actions + "\nlog " + world.logLines;
    }
}
