package toa.tasks;

import gg.normetro.autotoa.TOAConfig;
import gg.normetro.client.plugins.fw.Task;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.MenuAction;
import net.runelite.api.MenuEntry;
import net.runelite.api.NPC;
import net.runelite.api.events.MenuOptionClicked;
import net.runelite.api.util.Text;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.magic.Magic;
import net.unethicalite.api.magic.Spell;
import net.unethicalite.api.magic.SpellBook;
import net.unethicalite.client.Static;

public abstract class ToaAutoTask extends Task {

    /**
     * The plugin config
     */
    protected final TOAConfig config;

    /**
     * The index of the npc to interact with, or -1 to use the clicked entry's target
     */
    private int npcIndex = constants[12];

    /**
     * Whether the special attack is to be enabled on the next interaction
     */
    private boolean specToggled;

    /**
     * Executor that runs the interactions
     */
    private final ExecutorService executor;

    private static String[] strings;

    private static int[] constants;

    /**
     * The spell to cast
     */
    private Spell pendingSpell;

    /**
     * The game cycle of the last processed menu click.
     */
    private int lastClickCycle;

    static {
        initConstants();
        initStrings();
    }

    /**
     * Creates a new task
     *
     * @param config The plugin config
     * @param executor Executor that runs the interactions
     */
    public ToaAutoTask(TOAConfig config, ExecutorService executor) {
        this.config = config;
        this.executor = executor;
    }

    /**
     * Whether this task is active
     */
    public abstract boolean isActive();

    /**
     * Turns the string of ids into an array
     *
     * @param ids The list of ids as a delimited string
     *
     * @return The list of ids
     */
    private int[] parseIds(final String ids) {
        return Stream.of(ids.split(strings[constants[0]]))
                     .mapToInt(Integer::parseInt)
                     .toArray();
    }

    /**
     * The equipment ids for the selected equipment setup
     *
     * @param equipment The saved equipment setups
     *
     * @return The list of equipment ids
     */
    public int[] getEquipmentIds(final ConfigStorageBox<EquipmentSetup> equipment) {
        final EquipmentSetup setup = equipment.selected(EquipmentSetup.class);
        return isNotNull(setup) ? setup.getIds() : new int[constants[1]];
    }

    private static void initStrings() {
        strings = new String[constants[14]];
        strings[constants[1]] = decryptCipher("", "");
        strings[constants[2]] = decryptCipher("", "");
        strings[constants[3]] = decryptDes("", "");
        strings[constants[0]] = decryptXor("", "");
        strings[constants[5]] = decryptCipher("", "");
        strings[constants[6]] = decryptDes("", "");
        strings[constants[7]] = decryptDes("", "");
        strings[constants[8]] = decryptDes("", "");
        strings[constants[9]] = decryptXor("", "");
        strings[constants[10]] = decryptCipher("", "");
        strings[constants[11]] = decryptCipher("", "");
    }

    /**
     * Sets up the actions in the executor thread
     *
     * @param ids The ids to interact with
     * @param entry The menu entry that was clicked
     */
    public void performInteract(final int[] ids, final MenuEntry entry) {
        executor.submit(() -> {
            final Client client = Static.getClient();
            interactItems(ids);
            if (isTrue(specToggled ? 1 : 0)) {
                specToggled = constants[1] != 0;
                if (isZero(Combat.isSpecEnabled() ? 1 : 0)) {
                    Combat.toggleSpec();
                }
            }
            int type = entry.getType().getId();
            if (isNotNull(pendingSpell)) {
                Magic.selectSpell(pendingSpell);
                type = MenuAction.WIDGET_TARGET_ON_NPC.getId();
                pendingSpell = null;
            }
            final int id = notEquals(this.npcIndex, constants[12]) ?
                    this.npcIndex :
                    entry.getIdentifier();
            if ((!isAtLeast(type, constants[10]) || isGreaterThan(type, constants[13])) &&
                notEquals(type, MenuAction.WIDGET_TARGET_ON_NPC.getId())) {
                type = MenuAction.NPC_SECOND_OPTION.getId();
            }
            client.interact(
                    id,
                    type,
                    entry.getParam0(),
                    entry.getParam1()
            );
            this.npcIndex = constants[12];
        });
    }

    private static boolean isZero(final int operand) {
        return operand == 0;
    }

    /**
     * Hook for subclasses, called for matching clicks while on the ancient spellbook
     *
     * @param clicked The menu option that was clicked.
     */
    protected void onOptionClicked(final MenuOptionClicked clicked) {
    }

    /**
     * Resolves the ids to interact with for a menu target
     *
     * @param name The cleaned menu target
     *
     * @return The ids
     */
    public abstract int[] resolveIds(final String name);

    /**
     * Performs the action for the menu option
     *
     * @param clicked The menu option that was clicked
     */
    @Subscribe
    public void onMenuOptionClicked(final MenuOptionClicked clicked) {
        final int cycle = Static.getClient().getGameCycle();
        if (isAtMost(cycle - this.lastClickCycle, constants[2])) {
            return;
        }
        this.lastClickCycle = cycle;
        if (isTrue(clicked.getMenuOption().contains(strings[constants[5]]) ? 1 : 0) &&
            isSame(SpellBook.getCurrent(), SpellBook.ANCIENT)) {
            onOptionClicked(clicked);
        } else {
            if (isZero(clicked.getMenuOption().contains(strings[constants[6]]) ? 1 : 0)) {
                return;
            }
            for (final SpellBook.Ancient ancient : SpellBook.Ancient.values()) {
                if (isTrue(Magic.isSpellSelected(ancient) ? 1 : 0)) {
                    return;
                }
            }
            if (isTrue(Combat.isSpecEnabled() ? 1 : 0)) {
                return;
            }
            final int[] ids = resolveIds(Text.removeTags(clicked.getMenuTarget())
                                             .replaceAll(strings[constants[7]], strings[constants[8]])
                                             .trim());
            if (isZero(ids.length)) {
                return;
            }
            clicked.setConsumed(constants[2] != 0);
            performInteract(ids, clicked.getMenuEntry());
        }
    }

    /**
     * Targets the nearest npc with the given id for the next interaction
     *
     * @param id The npc id
     */
    public void findNearestNpc(final int id) {
        final int[] ids = new int[constants[2]];
        ids[constants[1]] = id;
        final NPC nearest = NPCs.getNearest(ids);
        if (isNull(nearest)) {
            return;
        }
        this.npcIndex = nearest.getIndex();
    }

    /**
     * Set the spell to cast
     *
     * @param pendingSpell The spell to cast.
     */
    public void setSpell(final Spell pendingSpell) {
        this.pendingSpell = pendingSpell;
    }

    private static boolean isEqual(final int first, final int second) {
        return first == second;
    }

    private static boolean isSame(final Object first, final Object second) {
        return first == second;
    }

    private static String decryptDes(final String strToDecrypt, final String secret) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(
                    Arrays.copyOf(MessageDigest.getInstance("").digest(secret.getBytes(StandardCharsets.UTF_8)),
                                  constants[9]),
                    "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[3],
                        secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                                                   .decode(strToDecrypt.getBytes(StandardCharsets.UTF_8))),
                              StandardCharsets.UTF_8);
        } catch (final Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptXor(String encrypted, final String key) {
        encrypted = new String(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8)),
                               StandardCharsets.UTF_8);
        final StringBuilder decrypted = new StringBuilder();
        final char[] array = key.toCharArray();
        int keyIndex = constants[1];
        for (final char c : encrypted.toCharArray()) {
            decrypted.append((char) (c ^ array[keyIndex % array.length]));
            ++keyIndex;
        }
        return String.valueOf(decrypted);
    }

    /**
     * Arms the special attack toggle for the next interaction.
     */
    public void armSpecToggle() {
        this.specToggled = constants[2] != 0;
    }

    public boolean run() {
        return constants[1] != 0;
    }

    private static boolean isNotNull(final Object value) {
        return value != null;
    }

    private static boolean isAtLeast(final int first, final int second) {
        return first >= second;
    }

    private static boolean isTrue(final int operand) {
        return operand != 0;
    }

    private static boolean notEquals(int first, int second) {
        return first != second;
    }

    private static boolean isAtMost(final int first, final int second) {
        return first <= second;
    }

    private static String decryptCipher(final String strToDecrypt, final String secret) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(
                    MessageDigest.getInstance("").digest(secret.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[3],
                        secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                                                   .decode(strToDecrypt.getBytes(StandardCharsets.UTF_8))),
                              StandardCharsets.UTF_8);
        } catch (final Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the equipment ids for the desired spec attack
     *
     * @param specEquipment The spec equipment settings
     * @param defaultEquipment The main equipment settings
     * @param spec The required spec energy, halved while the varbit is set
     *
     * @return The equipment ids for the desired spec
     */
    public int[] getIdsForSpec(final ConfigStorageBox<EquipmentSetup> specEquipment,
                               final ConfigStorageBox<EquipmentSetup> defaultEquipment,
                               int spec) {
        final EquipmentSetup setup = specEquipment.selected(EquipmentSetup.class);
        if (isNull(setup)) {
            return getEquipmentIds(defaultEquipment);
        }
        if (isEqual(Vars.getBit(constants[4]), constants[2])) {
            spec /= constants[3];
        }
        if (isAtLeast(Combat.getSpecEnergy(), spec)) {
            armSpecToggle();
            return setup.getIds();
        }
        return getEquipmentIds(defaultEquipment);
    }

    private static boolean isNull(final Object value) {
        return value == null;
    }

    /**
     * Interacts with the matched inventory items
     *
     * @param ids The ids to interact with
     */
    public void interactItems(final int[] ids) {
        for (final Item interactable : Inventory.getAll(ids).stream().filter(item -> {
            final String[] interactableActions = new String[constants[0]];
            interactableActions[constants[1]] = strings[constants[9]];
            interactableActions[constants[2]] = strings[constants[10]];
            interactableActions[constants[3]] = strings[constants[11]];
            return item.hasAction(interactableActions);
        }).collect(Collectors.toList())) {
            final String[] interactAction = new String[constants[0]];
            interactAction[constants[1]] = strings[constants[1]];
            interactAction[constants[2]] = strings[constants[2]];
            interactAction[constants[3]] = strings[constants[3]];
            interactable.interact(interactAction);
        }
    }

    private static void initConstants() {
        constants = new int[15];
        constants[0] = "   ".length();
        constants[1] = ("   ".length() ^ (0x5A ^ 0x55)) & (0x78 ^ 0x66 ^ (0x3F ^ 0x2D) ^ -" ".length());
        constants[2] = " ".length();
        constants[3] = "  ".length();
        constants[4] = -(~0x2428 & 0x25EB) & (~0x4220 & 0x7BFB);
        constants[5] = (78 + 93 - 105 + 106 ^ 128 + 31 - 76 + 85);
        constants[6] = (0x7C ^ 0x79);
        constants[7] = (0xBD ^ 0xA6 ^ (0x95 ^ 0x88));
        constants[8] = (0x4F ^ 0x48);
        constants[9] = (19 + 101 - 100 + 148 ^ 99 + 3 - 53 + 111);
        constants[10] = (0x27 ^ 0x2E);
        constants[11] = (0x5C ^ 0x56);
        constants[12] = -" ".length();
        constants[13] = (43 + 7 - 47 + 181 ^ 120 + 25 - 1 + 37);
        constants[14] = (14 + 83 - -44 + 9 ^ 47 + 44 - -23 + 43);
    }

    private static boolean isGreaterThan(final int first, final int second) {
        return first > second;
    }
}
