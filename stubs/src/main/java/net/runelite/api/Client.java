// Stand-in for the client: the game client's state, read from the one world the scenario sets.
package net.runelite.api;

import gg.normetro.client.GameWorld;
import java.awt.Canvas;
import java.util.List;
import net.runelite.api.widgets.Widget;

public class Client
{
    private final GameWorld world;
    private final Canvas canvas = new Canvas();

    public Client(GameWorld world)
    {
        this.world = world;
        world.recordKeys(canvas);
    }

    public int getTickCount()
    {
        return world.tick;
    }

    /** The client draws about thirty frames (cycles) a game tick. */
    public int getGameCycle()
    {
        // Steps only once a tick here, while the client's cycle count rises every frame, so values
        // within a tick never show.
        return world.tick * 30;
    }

    public int getPlane()
    {
        return world.player.getWorldLocation().getPlane();
    }

    public boolean isInInstancedRegion()
    {
        return world.instanced;
    }

    public int[] getMapRegions()
    {
        return world.mapRegions;
    }

    public int getVarbitValue(int varbit)
    {
        return world.varbits.getOrDefault(varbit, 0);
    }

    public int getBoostedSkillLevel(Skill skill)
    {
        return world.boostedLevel(skill);
    }

    public int getRealSkillLevel(Skill skill)
    {
        return world.realLevel(skill);
    }

    public int getKeyboardIdleTicks()
    {
        return world.keyboardIdleTicks;
    }

    public int getMouseIdleTicks()
    {
        return world.mouseIdleTicks;
    }

    public Player getLocalPlayer()
    {
        return world.player;
    }

    public List<GraphicsObject> getGraphicsObjects()
    {
        return world.graphicsObjects;
    }

    public ItemContainer getItemContainer(InventoryID id)
    {
        return world.container(id);
    }

    public Widget getWidget(int packedId)
    {
        return world.widget(packedId >>> 16, packedId & 0xFFFF);
    }

    public Scene getScene()
    {
        return world.scene();
    }

    /** Flat ground: no tile is raised. */
    public int[][][] getTileHeights()
    {
        return new int[4][GameWorld.SCENE_SIZE + 1][GameWorld.SCENE_SIZE + 1];
    }

    public byte[][][] getTileSettings()
    {
        // Every setting is zero in this stub, whereas the client reports each tile's flags.
        return new byte[4][GameWorld.SCENE_SIZE][GameWorld.SCENE_SIZE];
    }

    /** The game canvas; key events sent to it are recorded in the action log. */
    public Canvas getCanvas()
    {
        return canvas;
    }

    /** A raw menu action, as the client would send it. */
    public void interact(int identifier, int opcode, int param0, int param1)
    {
        world.act("menu action id " + identifier + " opcode " + opcode + " param0 " + param0 + " param1 " + param1);
    }
}
