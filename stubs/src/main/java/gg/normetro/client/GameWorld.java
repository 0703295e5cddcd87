// Stand-in for the client: the one world state behind every query of the client's API, and the log of the
// actions the plugin takes on it. The game's server is not rebuilt: the world changes only as the scenario says.
package gg.normetro.client;

import com.openosrs.client.util.WeaponMap;
import java.awt.Canvas;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import net.runelite.api.Client;
import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.GameObject;
import net.runelite.api.GameState;
import net.runelite.api.GraphicsObject;
import net.runelite.api.GroundObject;
import net.runelite.api.InventoryID;
import net.runelite.api.Item;
import net.runelite.api.ItemContainer;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Prayer;
import net.runelite.api.Projectile;
import net.runelite.api.Scene;
import net.runelite.api.Skill;
import net.runelite.api.Tile;
import net.runelite.api.TileItem;
import net.runelite.api.TileObject;
import net.runelite.api.World;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.widgets.Widget;
import net.runelite.client.eventbus.EventBus;
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.magic.Spell;
import net.unethicalite.api.magic.SpellBook;
import net.unethicalite.api.widgets.Tab;

public class GameWorld
{
    /** The loaded scene is SCENE_SIZE tiles square. */
    public static final int SCENE_SIZE = 104;

    private static GameWorld current;

    public static GameWorld get()
    {
        return current;
    }

    public final EventBus eventBus = new EventBus();
    public final Map<String, String> config = new HashMap<>();
    public int tick;
    public boolean stopped;

    public final Player player = new Player();
    public final List<NPC> npcs = new ArrayList<>();
    public final List<TileObject> objects = new ArrayList<>();
    public final List<TileItem> groundItems = new ArrayList<>();
    public final List<GraphicsObject> graphicsObjects = new ArrayList<>();
    public final List<Projectile> projectiles = new ArrayList<>();
    public final Set<WorldPoint> blocked = new HashSet<>();
    public int[] mapRegions = new int[0];
    public boolean instanced;

    public final Item[] inventory = new Item[28];
    public final Map<EquipmentInventorySlot, Item> equipment = new EnumMap<>(EquipmentInventorySlot.class);
    public final Map<InventoryID, Item[]> containers = new EnumMap<>(InventoryID.class);
    public final Map<Integer, Integer> prices = new HashMap<>();
    public final int[] runePouch = new int[4];

    public final Map<Integer, Integer> varbits = new HashMap<>();
    public final Map<Integer, Integer> varps = new HashMap<>();
    public final Map<Skill, Integer> levels = new EnumMap<>(Skill.class);
    public final Map<Skill, Integer> boosts = new EnumMap<>(Skill.class);
    public final Set<Prayer> activePrayers = EnumSet.noneOf(Prayer.class);
    public int runEnergy = 100;
    public boolean runEnabled = true;
    public boolean staminaBoosted;
    public int specEnergy = 100;
    public boolean specEnabled;
    public boolean poisoned;
    public boolean venomed;
    public Combat.AttackStyle attackStyle = Combat.AttackStyle.FIRST;

    public final Map<Integer, Widget> widgets = new HashMap<>();
    public boolean dialogOpen;
    public final List<String> dialogOptions = new ArrayList<>();
    public boolean bankOpen;
    public boolean bankPinOpen;
    public Tab openTab = Tab.INVENTORY;
    public SpellBook spellbook = SpellBook.STANDARD;
    public Spell selectedSpell;
    public WorldPoint destination;

    public final List<World> worlds = new ArrayList<>();
    public World currentWorld;
    public boolean hopperOpen;
    public GameState gameState = GameState.LOGGED_IN;
    public int keyboardIdleTicks;
    public int mouseIdleTicks;
    public final Random random = new Random(0);

    // The plugin may act from its own threads
    public final List<String> actions = new CopyOnWriteArrayList<>();
    public final List<String> logLines = new CopyOnWriteArrayList<>();

    public final Client client;

    private Set<WorldPoint> reachable;
    private String reachableKey;

    public GameWorld()
    {
        current = this;
        WeaponMap.StyleMap.clear();
        player.name = "Player";
        client = new Client(this);
    }

    /** Records an action the plugin takes. */
    public void act(String action)
    {
        actions.add("tick " + tick + ": " + action);
    }

    /** Records a line the plugin logs. */
    public void log(String line)
    {
        logLines.add("tick " + tick + ": " + line);
    }

    /** True when one of the names is among the actions (none when there are no actions). */
    public static boolean hasAny(String[] actions, String... names)
    {
        return actions != null && Arrays.stream(names).anyMatch(Arrays.asList(actions)::contains);
    }

    public static String describe(String... options)
    {
        return options == null ? "null" : Arrays.stream(options).map(o -> o == null ? "null" : "\"" + o + "\"")
            .collect(Collectors.joining(" or "));
    }

    /** The scene is loaded around the first map region, or around the player when no region is set. */
    public int getBaseX()
    {
        return mapRegions.length > 0 ? ((mapRegions[0] >> 8) << 6) - 20 : player.getWorldLocation().getX() - SCENE_SIZE / 2;
    }

    public int getBaseY()
    {
        return mapRegions.length > 0 ? ((mapRegions[0] & 0xFF) << 6) - 20 : player.getWorldLocation().getY() - SCENE_SIZE / 2;
    }

    public int realLevel(Skill skill)
    {
        return levels.getOrDefault(skill, 99);
    }

    public int boostedLevel(Skill skill)
    {
        return boosts.getOrDefault(skill, realLevel(skill));
    }

    public boolean isBlocked(WorldPoint point)
    {
        return blocked.contains(point);
    }

    /** True when the item is carried or worn. */
    public boolean carries(int itemId)
    {
        return Arrays.stream(inventory).anyMatch(x -> x != null && x.getId() == itemId)
            || equipment.values().stream().anyMatch(x -> x.getId() == itemId);
    }

    public ItemContainer container(InventoryID id)
    {
        switch (id)
        {
            case INVENTORY:
                return new ItemContainer(inventory);
            case EQUIPMENT:
                Item[] worn = new Item[EquipmentInventorySlot.values().length];
                equipment.forEach((slot, item) -> worn[slot.ordinal()] = item);
                return new ItemContainer(worn);
            default:
                return containers.containsKey(id) ? new ItemContainer(containers.get(id)) : null;
        }
    }

    public Widget widget(int groupId, int childId)
    {
        return widgets.get((groupId << 16) | childId);
    }

    /** The scene's tiles, with the objects that stand on them. */
    public Scene scene()
    {
        Tile[][][] tiles = new Tile[4][SCENE_SIZE][SCENE_SIZE];
        // Every tile of the scene exists, as in the client, also those that hold no object
        Arrays.stream(tiles).flatMap(Arrays::stream).forEach(column -> Arrays.setAll(column, i -> new Tile()));
        for (TileObject object : objects)
        {
            WorldPoint p = object.getWorldLocation();
            int x = p.getX() - getBaseX();
            int y = p.getY() - getBaseY();
            if (x < 0 || y < 0 || x >= SCENE_SIZE || y >= SCENE_SIZE)
            {
                continue;
            }
            Tile tile = tiles[p.getPlane()][x][y];
            if (tile == null)
            {
                tile = tiles[p.getPlane()][x][y] = new Tile();
            }
            if (object instanceof GroundObject)
            {
                tile.groundObject = (GroundObject) object;
            }
            else if (object instanceof GameObject)
            {
                tile.gameObjects.add((GameObject) object);
            }
        }
        return new Scene(tiles);
    }

    /** The tiles the player can walk to from where it stands, over tiles of the scene that are not obstacles. */
    public Set<WorldPoint> reachable()
    {
        WorldPoint start = player.getWorldLocation();
        String key = tick + " " + start + " " + blocked.size() + " " + Arrays.toString(mapRegions);
        if (!key.equals(reachableKey))
        {
            reachable = walks(start).keySet();
            reachableKey = key;
        }
        return reachable;
    }

    /**
     * Each tile that can be walked to from the start, over tiles of the scene that are not obstacles, with the tile
     * it is first reached from on a shortest walk.
     */
    public Map<WorldPoint, WorldPoint> walks(WorldPoint start)
    {
        Map<WorldPoint, WorldPoint> from = new HashMap<>();
        ArrayDeque<WorldPoint> queue = new ArrayDeque<>();
        from.put(start, start);
        queue.add(start);
        while (!queue.isEmpty())
        {
            WorldPoint p = queue.poll();
            for (WorldPoint next : p.createWorldArea(1).toWorldPointList())
            {
                // Only tiles in blocked stop the search, unlike the game, where walls on a tile's
                // edges also block a step between two open tiles.
                if (!from.containsKey(next) && next.isInScene(client) && !isBlocked(next))
                {
                    from.put(next, p);
                    queue.add(next);
                }
            }
        }
        return from;
    }

    /**
     * Key events sent to the game canvas go to the action log. Headless, AWT hands them to no component, so they
     * are taken on their way, from the focus manager.
     */
    public void recordKeys(Canvas canvas)
    {
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(e ->
        {
            if (e.getSource() != canvas)
            {
                return false;
            }
            String kind = e.getID() == KeyEvent.KEY_PRESSED ? "pressed" : e.getID() == KeyEvent.KEY_RELEASED ? "released" : "typed";
            int code = e.getID() == KeyEvent.KEY_TYPED ? KeyEvent.getExtendedKeyCodeForChar(e.getKeyChar()) : e.getKeyCode();
            act("key " + kind + " " + KeyEvent.getKeyText(code));
            return true;
        });
    }

    public NPC npc(int index)
    {
        return npcs.stream().filter(n -> n.getIndex() == index).findFirst().orElse(null);
    }
}
