/*
 * Runs one scenario file from start to finish. It loads the scenario and sets it up on a new
 * GameWorld. It points the loot webhook at a local WebhookReceiver and builds and starts the
 * plugin through a parent and child Guice injector. It then steps through every tick, prints what
 * the world recorded and renders every registered overlay into an image. The injector that start
 * returns is also how draw and the shutdown reach the plugin's instances, and everything happens
 * inside the receiver's try block, so the receiver stays open until the plugin has stopped.
 */
package example;

import com.google.inject.Guice;
import com.google.inject.Injector;
import discord.WebhookReceiver;
import gg.normetro.autotoa.SquireAutoTOA;
import gg.normetro.client.ClientModule;
import gg.normetro.client.GameWorld;
import gg.normetro.client.Scenario;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import javax.imageio.ImageIO;
import net.runelite.api.Perspective;
import net.runelite.client.plugins.loottracker.LootReceived;
import net.runelite.client.ui.overlay.Overlay;
import net.runelite.client.ui.overlay.OverlayManager;
import net.runelite.client.ui.overlay.OverlayPosition;

/**
 * Does the client's part for the plugin: builds it with Guice as the client does, starts it, runs a scenario's
 * ticks, prints the action log and the plugin's log lines, and draws the overlays of the last tick to a PNG.
 * Usage: Example <scenario file> [<png file>]
 */
public class Example
{
    public static void main(String[] args)
    {
        // The plugin's own worker threads (the anti-idle key presses) would keep the process alive
        try
        {
            run(args);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            // Any failure, including a missing scenario argument, prints its trace and ends the
            // process with status 1. A normal run falls through to status 0.
            System.exit(1);
        }
        System.exit(0);
    }

    private static void run(String[] args) throws Exception
    {
        // args[0] must exist; without it the array access throws, and main reports that as a
        // failure.
        Scenario scenario = Scenario.load(Path.of(args[0]));
        GameWorld world = new GameWorld();
        scenario.setUp(world);
        try (WebhookReceiver discord = new WebhookReceiver())
        {
            // The loot webhook goes to the stand-in of Discord on this machine, unless the scenario names one
            world.config.putIfAbsent("webhookUrl", discord.url());
            Injector injector = start(world);
            // Ticks are numbered from 1 to lastTick inclusive. A scenario whose last tick is 0
            // runs no tick, but the plugin has still been started.
            for (int tick = 1; tick <= scenario.lastTick(); tick++)
            {
                scenario.runTick(world, tick);
            }
            if (scenario.getPosted().stream().anyMatch(e -> e instanceof LootReceived))
            {
                // The webhook post is not awaited. The fixed one-second pause gives it time to
                // reach the receiver before the try block closes the receiver. Runs with no
                // LootReceived event skip the pause.
                Thread.sleep(1000);
            }
            print(world);
            File png = new File(args.length > 1 ? args[1] : "overlays.png");
            ImageIO.write(draw(injector.getInstance(OverlayManager.class)), "png", png);
            System.out.println("Overlays drawn to " + png);
            injector.getInstance(SquireAutoTOA.class).shutDown();
        }
    }

    private static void print(GameWorld world)
    {
        System.out.println("Actions:");
        world.actions.forEach(line -> System.out.println("  " + line));
        System.out.println("Log:");
        world.logLines.forEach(line -> System.out.println("  " + line));
    }

    /**
     * The client's bindings, then the plugin's own injector with its @Provides methods; then the plugin starts.
     * Returns the plugin's injector.
     */
    public static Injector start(GameWorld world)
    {
        // The child injector sees every binding of the client injector and adds the plugin
        // instance. Installing the plugin as a module also adds its @Provides methods.
        Injector client = Guice.createInjector(new ClientModule(world));
        SquireAutoTOA plugin = new SquireAutoTOA();
        Injector injector = client.createChildInjector(binder ->
        {
            binder.bind(SquireAutoTOA.class).toInstance(plugin);
            binder.install(plugin);
        });
        // startUp is called only after the injector exists. Guice injects members into an instance
        // bound with toInstance when the injector is created, so the plugin's fields are filled by
        // then.
        plugin.startUp();
        return injector;
    }

    /** What the overlays draw now: scene overlays on the top-down canvas, panels in the top-left corner. */
    public static BufferedImage draw(OverlayManager overlays)
    {
        // The canvas is square, with one square of Perspective.TILE pixels for each tile of the
        // scene, and is filled dark grey so that undrawn areas still show.
        int size = GameWorld.SCENE_SIZE * Perspective.TILE;
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.DARK_GRAY);
        graphics.fillRect(0, 0, size, size);
        for (Overlay overlay : overlays.getOverlays())
        {
            // Each overlay draws on its own copy of the context, so a translation, colour or
            // stroke it sets does not carry over to the next overlay.
            Graphics2D g = (Graphics2D) graphics.create();
            if (overlay.getPosition() != OverlayPosition.DYNAMIC)
            {
                // Panels (any position except DYNAMIC) are moved 8 pixels in from the top-left
                // corner. DYNAMIC overlays draw in canvas coordinates without any shift.
                g.translate(8, 8);
            }
            overlay.render(g);
            g.dispose();
        }
        graphics.dispose();
        return image;
    }
}
