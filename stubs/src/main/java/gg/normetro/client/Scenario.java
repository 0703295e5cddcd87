// Stand-in for the client: a scenario file sets the world, the plugin's settings and the events of each tick.
// Plain text, one fact a line; "#" starts a comment. The lines before the first "tick <n>" line set the world
// before the run; each "tick <n>" block is applied at the start of that tick: its facts change the world, its
// "event" lines change it and post the event, in the order written, and a GameTick is posted last.
// Words are split on blanks; "double quotes" keep blanks (\" and \\ inside them stand for " and \);
// key=value words are optional settings.
package gg.normetro.client;

import com.openosrs.client.util.WeaponMap;
import com.openosrs.client.util.WeaponStyle;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import net.runelite.api.Actor;
import net.runelite.api.ChatMessageType;
import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.GameObject;
import net.runelite.api.GameState;
import net.runelite.api.GraphicsObject;
import net.runelite.api.GroundObject;
import net.runelite.api.Hitsplat;
import net.runelite.api.InventoryID;
import net.runelite.api.Item;
import net.runelite.api.MenuAction;
import net.runelite.api.MenuEntry;
import net.runelite.api.NPC;
import net.runelite.api.Prayer;
import net.runelite.api.Projectile;
import net.runelite.api.Skill;
import net.runelite.api.TileItem;
import net.runelite.api.TileObject;
import net.runelite.api.World;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.ActorDeath;
import net.runelite.api.events.AnimationChanged;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.events.GameObjectDespawned;
import net.runelite.api.events.GameObjectSpawned;
import net.runelite.api.events.GameStateChanged;
import net.runelite.api.events.GameTick;
import net.runelite.api.events.GraphicsObjectCreated;
import net.runelite.api.events.HitsplatApplied;
import net.runelite.api.events.MenuOptionClicked;
import net.runelite.api.events.NpcChanged;
import net.runelite.api.events.NpcDespawned;
import net.runelite.api.events.NpcSpawned;
import net.runelite.api.events.ProjectileSpawned;
import net.runelite.api.events.SoundEffectPlayed;
import net.runelite.api.events.StatChanged;
import net.runelite.api.events.WidgetLoaded;
import net.runelite.api.widgets.Widget;
import net.runelite.client.game.ItemStack;
import net.runelite.client.plugins.loottracker.LootReceived;
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.magic.SpellBook;
import net.unethicalite.api.widgets.Tab;

public class Scenario
{
    private final List<String> start = new ArrayList<>();
    private final TreeMap<Integer, List<String>> ticks = new TreeMap<>();
    private final List<Object> posted = new ArrayList<>();

    public static Scenario load(Path file) throws IOException
    {
        return parse(Files.readString(file));
    }

    public static Scenario parse(String text)
    {
        Scenario scenario = new Scenario();
        List<String> block = scenario.start;
        for (String line : text.split("\n"))
        {
            int hash = line.indexOf('#');
            line = (hash >= 0 && line.lastIndexOf('"', hash) < 0 ? line.substring(0, hash) : line).trim();
            if (line.isEmpty())
            {
                continue;
            }
            if (line.startsWith("tick "))
            {
                block = scenario.ticks.computeIfAbsent(Integer.parseInt(line.substring(5).trim()), t -> new ArrayList<>());
                continue;
            }
            block.add(line);
        }
        return scenario;
    }

    /** The number of the last tick that the scenario names. */
    public int lastTick()
    {
        return ticks.isEmpty() ? 0 : ticks.lastKey();
    }

    /** Sets the world as it stands before the first tick. */
    public void setUp(GameWorld world)
    {
        for (String line : start)
        {
            apply(world, line);
        }
    }

    /** Runs one tick: its facts and events, then the GameTick, on which the task loop runs. */
    public void runTick(GameWorld world, int tick)
    {
        world.tick = tick;
        for (String line : ticks.getOrDefault(tick, List.of()))
        {
            apply(world, line);
        }
        post(world, new GameTick());
    }

    /** The events posted so far, in order. */
    public List<Object> getPosted()
    {
        return posted;
    }

    private void post(GameWorld world, Object event)
    {
        posted.add(event);
        world.eventBus.post(event);
    }

    private void apply(GameWorld world, String text)
    {
        Line line = new Line(text);
        try
        {
            if (line.word(0).equals("event"))
            {
                event(world, line.shift());
            }
            else
            {
                fact(world, line);
            }
        }
        catch (RuntimeException e)
        {
            throw new IllegalArgumentException("scenario line \"" + text + "\": " + e, e);
        }
    }

    private static void fact(GameWorld world, Line l)
    {
        switch (l.word(0))
        {
            case "config":
                world.config.put(l.word(1), String.join(" ", l.words.subList(2, l.words.size())));
                break;
            case "region":
                world.mapRegions = l.words.subList(1, l.words.size()).stream().mapToInt(Integer::parseInt).toArray();
                break;
            case "instance":
                world.instanced = Boolean.parseBoolean(l.word(1));
                break;
            case "player":
                actor(world, world.player, l, 1);
                world.player.moving = l.bool("moving", world.player.moving);
                if (l.has("spotanims"))
                {
                    world.player.spotAnims.clear();
                    l.list("spotanims").forEach(s -> world.player.spotAnims.add(Integer.parseInt(s)));
                }
                break;
            case "npc":
                npc(world, l);
                break;
            case "object":
                object(world, l);
                break;
            case "grounditem":
            {
                TileItem item = new TileItem();
                item.id = l.integer(1);
                item.location = l.point(2);
                item.name = l.get("name", "null");
                item.quantity = l.integer("qty", 1);
                item.tradable = l.bool("tradable", true);
                world.groundItems.add(item);
                break;
            }
            case "graphic":
                graphic(world, l);
                break;
            case "projectile":
                projectile(world, l);
                break;
            case "inventory":
            {
                Item item = item(l, 1);
                int slot = l.integer("slot", Arrays.asList(world.inventory).indexOf(null));
                item.slot = slot;
                world.inventory[slot] = item;
                break;
            }
            case "equipment":
            {
                EquipmentInventorySlot slot = EquipmentInventorySlot.valueOf(l.word(1));
                if (l.word(2).equals("none"))
                {
                    world.equipment.remove(slot);
                }
                else
                {
                    Item item = item(l, 2);
                    item.slot = slot.ordinal();
                    world.equipment.put(slot, item);
                }
                break;
            }
            case "container":
            {
                InventoryID id = InventoryID.valueOf(l.word(1));
                Item[] items = world.containers.computeIfAbsent(id, k -> new Item[0]);
                Item item = item(l, 2);
                item.slot = items.length;
                items = Arrays.copyOf(items, items.length + 1);
                items[item.slot] = item;
                world.containers.put(id, items);
                break;
            }
            case "varbit":
                world.varbits.put(l.integer(1), l.integer(2));
                break;
            case "varp":
                world.varps.put(l.integer(1), l.integer(2));
                break;
            case "skill":
                skill(world, l, 1);
                break;
            case "prayers":
                world.activePrayers.clear();
                if (!l.word(1).equals("none"))
                {
                    Arrays.stream(l.word(1).split(",")).forEach(p -> world.activePrayers.add(Prayer.valueOf(p)));
                }
                break;
            case "weapon":
                WeaponMap.StyleMap.put(l.integer(1), WeaponStyle.valueOf(l.word(2)));
                break;
            case "price":
                world.prices.put(l.integer(1), l.integer(2));
                break;
            case "runepouch":
                for (int i = 0; i < 4; i++)
                {
                    world.runePouch[i] = l.integer(i + 1);
                }
                break;
            case "blocked":
            case "unblocked":
                for (WorldPoint p : area(l))
                {
                    if (l.word(0).equals("blocked"))
                    {
                        world.blocked.add(p);
                    }
                    else
                    {
                        world.blocked.remove(p);
                    }
                }
                break;
            case "widget":
                widget(world, l);
                break;
            case "dialog":
                world.dialogOptions.clear();
                world.dialogOpen = !l.word(1).equals("closed");
                if (l.word(1).equals("options"))
                {
                    world.dialogOptions.addAll(l.words.subList(2, l.words.size()));
                }
                break;
            case "world":
            {
                World w = world.worlds.stream().filter(x -> x.getId() == l.integer(1)).findFirst().orElse(null);
                if (w == null)
                {
                    w = new World();
                    w.id = l.integer(1);
                    world.worlds.add(w);
                }
                w.members = l.bool("members", w.members);
                w.normal = l.bool("normal", w.normal);
                w.location = l.integer("location", w.location);
                w.playerCount = l.integer("players", w.playerCount);
                if (l.bool("current", false))
                {
                    world.currentWorld = w;
                }
                break;
            }
            case "state":
                state(world, l);
                break;
            case "remove":
                remove(world, l);
                break;
            case "clear":
                clear(world, l.word(1));
                break;
            default:
                throw new IllegalArgumentException("unknown fact " + l.word(0));
        }
    }

    private static void state(GameWorld world, Line l)
    {
        world.runEnergy = l.integer("run", world.runEnergy);
        world.runEnabled = l.bool("runon", world.runEnabled);
        world.staminaBoosted = l.bool("stamina", world.staminaBoosted);
        world.specEnergy = l.integer("spec", world.specEnergy);
        world.specEnabled = l.bool("specon", world.specEnabled);
        world.poisoned = l.bool("poisoned", world.poisoned);
        world.venomed = l.bool("venomed", world.venomed);
        world.bankOpen = l.bool("bank", world.bankOpen);
        world.bankPinOpen = l.bool("bankpin", world.bankPinOpen);
        world.hopperOpen = l.bool("hopper", world.hopperOpen);
        world.keyboardIdleTicks = l.integer("keyboardidle", world.keyboardIdleTicks);
        world.mouseIdleTicks = l.integer("mouseidle", world.mouseIdleTicks);
        if (l.has("style"))
        {
            world.attackStyle = Combat.AttackStyle.valueOf(l.get("style", null));
        }
        if (l.has("spellbook"))
        {
            world.spellbook = SpellBook.valueOf(l.get("spellbook", null));
        }
        if (l.has("tab"))
        {
            world.openTab = Tab.valueOf(l.get("tab", null));
        }
        if (l.has("gamestate"))
        {
            world.gameState = GameState.valueOf(l.get("gamestate", null));
        }
    }

    private static void actor(GameWorld world, Actor a, Line l, int at)
    {
        a.location = new WorldPoint(l.integer(at), l.integer(at + 1), l.integer("plane", a.location.getPlane()));
        a.name = l.get("name", a.name == null ? "null" : a.name);
        a.size = l.integer("size", a.size);
        a.animation = l.integer("anim", a.animation);
        a.animationFrame = l.integer("frame", a.animationFrame);
        a.poseAnimation = l.integer("pose", a.poseAnimation);
        a.graphic = l.integer("graphic", a.graphic);
        a.orientation = l.integer("orientation", a.orientation);
        a.dead = l.bool("dead", a.dead);
        if (l.has("hp"))
        {
            String[] hp = l.get("hp", null).split("/");
            a.healthRatio = Integer.parseInt(hp[0]);
            a.healthScale = Integer.parseInt(hp[1]);
        }
        if (l.has("interacting"))
        {
            a.interacting = actor(world, l.get("interacting", null));
        }
    }

    private static Actor actor(GameWorld world, String ref)
    {
        if (ref.equals("player"))
        {
            return world.player;
        }
        return ref.startsWith("npc:") ? world.npc(Integer.parseInt(ref.substring(4))) : null;
    }

    private static NPC npc(GameWorld world, Line l)
    {
        NPC npc = world.npc(l.integer(1));
        if (npc == null)
        {
            npc = new NPC();
            npc.index = l.integer(1);
            world.npcs.add(npc);
        }
        npc.id = l.integer(2);
        actor(world, npc, l, 3);
        if (l.has("actions"))
        {
            npc.actions = l.list("actions").toArray(new String[0]);
        }
        return npc;
    }

    private static TileObject object(GameWorld world, Line l)
    {
        WorldPoint at = l.point(2);
        world.objects.removeIf(o -> o.getId() == l.integer(1) && o.getWorldLocation().equals(at));
        TileObject object = l.get("kind", "game").equals("ground") ? new GroundObject() : new GameObject();
        object.id = l.integer(1);
        object.location = at;
        object.name = l.get("name", "null");
        object.actions = l.list("actions").toArray(new String[0]);
        if (l.has("size"))
        {
            String[] size = l.get("size", null).split("x");
            object.width = Integer.parseInt(size[0]);
            object.height = Integer.parseInt(size[1]);
        }
        if (object instanceof GameObject)
        {
            ((GameObject) object).orientation = l.integer("orientation", 0);
        }
        world.objects.add(object);
        return object;
    }

    private static GraphicsObject graphic(GameWorld world, Line l)
    {
        LocalPoint at = LocalPoint.fromWorld(world.client, l.point(2));
        GraphicsObject g = world.graphicsObjects.stream()
            .filter(x -> x.getId() == l.integer(1) && x.getLocation().equals(at)).findFirst().orElse(null);
        if (g == null)
        {
            g = new GraphicsObject();
            g.id = l.integer(1);
            g.location = at;
            world.graphicsObjects.add(g);
        }
        g.frame = l.integer("frame", g.frame);
        return g;
    }

    private static Projectile projectile(GameWorld world, Line l)
    {
        Projectile p = new Projectile();
        p.id = l.integer(1);
        p.target = LocalPoint.fromWorld(world.client, l.point(2));
        p.interacting = l.has("interacting") ? actor(world, l.get("interacting", null)) : null;
        p.endCycle = l.integer("end", world.client.getGameCycle() + 60);
        world.projectiles.add(p);
        return p;
    }

    private static Item item(Line l, int at)
    {
        Item item = new Item();
        item.id = l.integer(at);
        item.name = l.get("name", "null");
        item.quantity = l.integer("qty", 1);
        item.actions = l.list("actions").toArray(new String[0]);
        return item;
    }

    private static void skill(GameWorld world, Line l, int at)
    {
        Skill skill = Skill.valueOf(l.word(at));
        world.levels.put(skill, l.integer(at + 1));
        if (l.words.size() > at + 2)
        {
            world.boosts.put(skill, l.integer(at + 2));
        }
        else
        {
            world.boosts.remove(skill);
        }
    }

    private static void widget(GameWorld world, Line l)
    {
        int key = (l.integer(1) << 16) | l.integer(2);
        Widget w = world.widgets.computeIfAbsent(key, k -> new Widget());
        w.groupId = l.integer(1);
        w.childId = l.integer(2);
        if (l.has("child"))
        {
            int index = l.integer("child", 0);
            Widget[] children = w.children == null ? new Widget[0] : w.children;
            if (children.length <= index)
            {
                children = Arrays.copyOf(children, index + 1);
            }
            if (children[index] == null)
            {
                children[index] = new Widget();
                children[index].groupId = w.groupId;
                children[index].childId = w.childId;
                children[index].index = index;
            }
            w.children = children;
            w = children[index];
        }
        w.hidden = l.bool("hidden", w.hidden);
        w.itemId = l.integer("item", w.itemId);
        w.itemQuantity = l.integer("qty", w.itemQuantity);
        if (l.has("actions"))
        {
            w.actions = l.list("actions").toArray(new String[0]);
        }
    }

    private static List<WorldPoint> area(Line l)
    {
        WorldPoint a = l.point(1);
        WorldPoint b = l.words.size() > 3 ? l.point(3) : a;
        List<WorldPoint> tiles = new ArrayList<>();
        for (int x = Math.min(a.getX(), b.getX()); x <= Math.max(a.getX(), b.getX()); x++)
        {
            for (int y = Math.min(a.getY(), b.getY()); y <= Math.max(a.getY(), b.getY()); y++)
            {
                tiles.add(new WorldPoint(x, y, a.getPlane()));
            }
        }
        return tiles;
    }

    private static void remove(GameWorld world, Line l)
    {
        switch (l.word(1))
        {
            case "npc":
                world.npcs.remove(world.npc(l.integer(2)));
                break;
            case "object":
                world.objects.removeIf(o -> o.getId() == l.integer(2) && o.getWorldLocation().equals(l.point(3)));
                break;
            case "grounditem":
                world.groundItems.removeIf(o -> o.getId() == l.integer(2) && o.getWorldLocation().equals(l.point(3)));
                break;
            case "graphic":
                LocalPoint at = LocalPoint.fromWorld(world.client, l.point(3));
                world.graphicsObjects.removeIf(g -> g.getId() == l.integer(2) && g.getLocation().equals(at));
                break;
            case "projectile":
                world.projectiles.removeIf(p -> p.getId() == l.integer(2));
                break;
            case "inventory":
                for (int i = 0; i < world.inventory.length; i++)
                {
                    if (world.inventory[i] != null && world.inventory[i].getId() == l.integer(2))
                    {
                        world.inventory[i] = null;
                        break;
                    }
                }
                break;
            case "widget":
                world.widgets.remove((l.integer(2) << 16) | l.integer(3));
                break;
            default:
                throw new IllegalArgumentException("cannot remove " + l.word(1));
        }
    }

    private static void clear(GameWorld world, String what)
    {
        switch (what)
        {
            case "npcs":
                world.npcs.clear();
                break;
            case "objects":
                world.objects.clear();
                break;
            case "grounditems":
                world.groundItems.clear();
                break;
            case "graphics":
                world.graphicsObjects.clear();
                break;
            case "projectiles":
                world.projectiles.clear();
                break;
            case "inventory":
                Arrays.fill(world.inventory, null);
                break;
            case "widgets":
                world.widgets.clear();
                break;
            case "blocked":
                world.blocked.clear();
                break;
            default:
                throw new IllegalArgumentException("cannot clear " + what);
        }
    }

    private void event(GameWorld world, Line l)
    {
        switch (l.word(0))
        {
            case "chat":
                post(world, new ChatMessage(ChatMessageType.valueOf(l.get("type", "GAMEMESSAGE")), l.word(1)));
                break;
            case "npcspawned":
                post(world, new NpcSpawned(npc(world, l)));
                break;
            case "npcdespawned":
            {
                NPC npc = world.npc(l.integer(1));
                world.npcs.remove(npc);
                post(world, new NpcDespawned(npc));
                break;
            }
            case "npcchanged":
            {
                NPC npc = world.npc(l.integer(1));
                NPC old = new NPC();
                old.id = npc.id;
                old.index = npc.index;
                old.name = npc.name;
                old.location = npc.location;
                old.actions = npc.actions;
                npc.id = l.integer(2);
                npc.name = l.get("name", npc.name);
                if (l.has("actions"))
                {
                    npc.actions = l.list("actions").toArray(new String[0]);
                }
                post(world, new NpcChanged(npc, old));
                break;
            }
            case "animation":
            {
                Actor actor = actor(world, l.word(1));
                actor.animation = l.integer(2);
                post(world, new AnimationChanged(actor));
                break;
            }
            case "graphicsobject":
                post(world, new GraphicsObjectCreated(graphic(world, l)));
                break;
            case "projectile":
                post(world, new ProjectileSpawned(projectile(world, l)));
                break;
            case "objectspawned":
                post(world, new GameObjectSpawned((GameObject) object(world, l)));
                break;
            case "objectdespawned":
            {
                Predicate<TileObject> match = o -> o.getId() == l.integer(1) && o.getWorldLocation().equals(l.point(2));
                List<TileObject> gone = world.objects.stream().filter(match).collect(Collectors.toList());
                world.objects.removeIf(match);
                gone.forEach(o -> post(world, new GameObjectDespawned((GameObject) o)));
                break;
            }
            case "stat":
                if (l.words.size() > 2)
                {
                    skill(world, l, 1);
                }
                post(world, new StatChanged(Skill.valueOf(l.word(1))));
                break;
            case "hitsplat":
                post(world, new HitsplatApplied(actor(world, l.word(1)), new Hitsplat(l.integer(2), l.bool("mine", true))));
                break;
            case "death":
            {
                Actor actor = actor(world, l.word(1));
                actor.dead = true;
                post(world, new ActorDeath(actor));
                break;
            }
            case "widgetloaded":
                post(world, new WidgetLoaded(l.integer(1)));
                break;
            case "loot":
            {
                List<ItemStack> items = new ArrayList<>();
                for (String stack : l.words.subList(2, l.words.size()))
                {
                    String[] parts = stack.split("x");
                    items.add(new ItemStack(Integer.parseInt(parts[0]), parts.length > 1 ? Integer.parseInt(parts[1]) : 1));
                }
                post(world, new LootReceived(l.word(1), items));
                break;
            }
            case "sound":
                post(world, new SoundEffectPlayed(l.integer(1)));
                break;
            case "menu":
            {
                MenuEntry entry = new MenuEntry(l.integer("id", 0), MenuAction.valueOf(l.get("type", "NPC_SECOND_OPTION")),
                    l.integer("param0", 0), l.integer("param1", 0));
                post(world, new MenuOptionClicked(l.word(1), l.word(2), entry));
                break;
            }
            case "gamestate":
                world.gameState = GameState.valueOf(l.word(1));
                post(world, new GameStateChanged(world.gameState));
                break;
            default:
                throw new IllegalArgumentException("unknown event " + l.word(0));
        }
    }

    /** One line: its plain words, and its key=value settings. */
    private static final class Line
    {
        final List<String> words = new ArrayList<>();
        final Map<String, String> settings = new HashMap<>();

        Line(String text)
        {
            StringBuilder word = new StringBuilder();
            boolean quoted = false;
            boolean any = false;
            boolean escaped = false;
            for (char c : (text + " ").toCharArray())
            {
                if (escaped || (c == '\\' && quoted))
                {
                    if (escaped)
                    {
                        word.append(c);
                    }
                    escaped = !escaped;
                }
                else if (c == '"')
                {
                    quoted = !quoted;
                    any = true;
                }
                else if (c == ' ' && !quoted)
                {
                    if (any)
                    {
                        add(word.toString());
                    }
                    word.setLength(0);
                    any = false;
                }
                else
                {
                    word.append(c);
                    any = true;
                }
            }
        }

        private Line()
        {
        }

        private void add(String word)
        {
            int eq = word.indexOf('=');
            if (eq > 0 && word.substring(0, eq).matches("[a-z0-9]+"))
            {
                settings.put(word.substring(0, eq), word.substring(eq + 1));
            }
            else
            {
                words.add(word);
            }
        }

        Line shift()
        {
            Line rest = new Line();
            rest.words.addAll(words.subList(1, words.size()));
            rest.settings.putAll(settings);
            return rest;
        }

        String word(int i)
        {
            return words.get(i);
        }

        int integer(int i)
        {
            return Integer.parseInt(words.get(i));
        }

        WorldPoint point(int i)
        {
            return new WorldPoint(integer(i), integer(i + 1), integer("plane", 0));
        }

        boolean has(String key)
        {
            return settings.containsKey(key);
        }

        String get(String key, String otherwise)
        {
            return settings.getOrDefault(key, otherwise);
        }

        int integer(String key, int otherwise)
        {
            return has(key) ? Integer.parseInt(settings.get(key)) : otherwise;
        }

        boolean bool(String key, boolean otherwise)
        {
            return has(key) ? Boolean.parseBoolean(settings.get(key)) : otherwise;
        }

        List<String> list(String key)
        {
            return has(key) && !settings.get(key).isEmpty() ? Arrays.asList(settings.get(key).split(",")) : List.of();
        }
    }
}
