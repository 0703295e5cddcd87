package gg.normetro.autotoa;

import com.google.common.collect.ImmutableSet;
import com.google.inject.Inject;
import com.google.inject.Provides;

import gg.normetro.autotoa.overlay.debug.DebugOverlay;
import gg.normetro.client.plugins.SquirePlugin;
import gg.normetro.client.plugins.SquireUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Collection;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.NPC;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.events.SoundEffectPlayed;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.game.ItemStack;
import net.runelite.client.plugins.PluginDescriptor;
import net.runelite.client.plugins.loottracker.LootReceived;
import net.runelite.client.ui.overlay.OverlayManager;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.game.Vars;
import net.unethicalite.client.Static;

import toa.tasks.ItemTracker;
import toa.tasks.LootWebhookSender;
import toa.tasks.TileHighlightOverlay;
import toa.tasks.NpcHullOverlay;
import toa.tasks.GraphicsObjectOverlay;
import toa.tasks.ProjectileOverlay;
import toa.tasks.HighlightOverlay;
import toa.tasks.RaidLabelOverlay;
import toa.tasks.PathOverlay;
import toa.tasks.EnterPathTask;
import toa.tasks.LogoutPreventTask;
import toa.tasks.GrabPickaxeTask;
import toa.tasks.LightPuzzleSolver;
import toa.tasks.ObeliskPrayerTask;
import toa.tasks.WardenPrayerTask;
import toa.tasks.ElidinisP3PrayerTask;
import toa.tasks.TumekenP3PrayerTask;
import toa.tasks.BabaPrayerTask;
import toa.tasks.BoulderDashTask;
import toa.tasks.BaboonRoomExitTask;
import toa.tasks.BaboonRoomMoveTask;
import toa.tasks.BaboonAttackTask;
import toa.tasks.FallingBoulderDodgeTask;
import toa.tasks.FloorTileDodgeTask;
import toa.tasks.BaboonRoomStepTask;
import toa.tasks.BaboonRoomTask;
import toa.tasks.BabboonPrayerHandler;
import toa.tasks.PillarVentTask;
import toa.tasks.DodgeBaboonTask;
import toa.tasks.LootChestRoomTask;
import toa.tasks.KephriAttackTask;
import toa.tasks.RunToggleTask;
import toa.tasks.ApplySilkTask;
import toa.tasks.CrackScarabTask;
import toa.tasks.DrinkAmbrosiaTask;
import toa.tasks.DrinkBrewTask;
import toa.tasks.DrinkPotionTask;
import toa.tasks.DrinkPrayerTask;
import toa.tasks.DrinkRestoreTask;
import toa.tasks.DrinkStaminaTask;
import toa.tasks.DropSuppliesTask;
import toa.tasks.EatFoodTask;
import toa.tasks.CurePoisonTask;
import toa.tasks.SmellingSaltsTask;
import toa.tasks.SunKerisSpecialTask;
import toa.tasks.AkkhaPrayerTask;
import toa.tasks.AkkhaRoomTask;
import toa.tasks.AttackShadowTask;
import toa.tasks.AkkhaPhaseTask;
import toa.tasks.LureAkkhaTask;
import toa.tasks.MemoryPuzzleTask;
import toa.tasks.SkipAkkhaDpsTask;
import toa.tasks.AttackAkkhaButterflyTask;
import toa.tasks.WardenStepTask;
import toa.tasks.ElectricSkullDodgeTask;
import toa.tasks.SolidifyDodgeTask;
import toa.tasks.MoveToSafespotTask;
import toa.tasks.FinalPhaseTask;
import toa.tasks.AttackP1Warden;
import toa.tasks.AttackSkullsTask;
import toa.tasks.DodgeBoulderTask;
import toa.tasks.LightningDodgeTask;
import toa.tasks.DodgeTilesTask;
import toa.tasks.GraphicsObjectTracker;
import toa.tasks.AttackZebakTask;
import toa.tasks.AvoidBloodCloudTask;
import toa.tasks.BoulderTask;
import toa.tasks.PoisonSplatDodge;
import toa.tasks.DodgingWaveTask;
import toa.tasks.EscapingWaterTask;
import toa.tasks.MoveOffPoisonTask;
import toa.tasks.MoveToCenterTask;
import toa.tasks.ZebakPrayerTask;
import toa.tasks.RunningWaterTask;
import toa.tasks.AttackMageScarabTask;
import toa.tasks.ScarabMeleeTask;
import toa.tasks.KephriSwarmMedicTask;
import toa.tasks.AttackSwarmTask;
import toa.tasks.DodgeDungTask;
import toa.tasks.KephriRoomTask;
import toa.tasks.KillEggTask;
import toa.tasks.KephriPrayerTask;
import toa.tasks.MoveAwayFromDungTask;
import toa.tasks.MoveToBestSpotTask;
import toa.tasks.LightPuzzleTask;
import toa.tasks.MatchPuzzleTask;
import toa.tasks.ObeliskPuzzleTask;
import toa.tasks.PressureOrderTask;
import toa.tasks.PuzzleRoomTask;
import toa.tasks.ProgressPuzzleTask;
import toa.tasks.PuzzlePrayerTask;
import toa.tasks.WardenRoomTask;
import toa.tasks.DodgeUfoTask;
import toa.tasks.MoveToChargerTask;
import toa.tasks.WardenPhaseTask;
import toa.tasks.ClaimSuppliesTask;
import toa.tasks.DecantPotions;
import toa.tasks.WithdrawSupplies;
import toa.tasks.BankToGoBackIn;
import toa.tasks.ClaimDeathItemsTask;
import toa.tasks.ClaimRewardsOutside;
import toa.tasks.CreateToaParty;
import toa.tasks.EnterToa;
import toa.tasks.WorldHopTask;
import toa.tasks.LobbyTask;
import toa.tasks.LogoutTask;
import toa.tasks.GraphicsTracker;
import toa.tasks.NpcTracker;
import toa.tasks.EventTracker;
import toa.tasks.PathTracker;
import toa.tasks.HitsplatTracker;

/**
 * Squire AutoTOA plugin for RuneLite clients.
 *
 * This plugin provides multiple automation and helper components for
 * TOA. It integrates several subsystems:
 * <ul>
 *     <li>Event listeners such as {@link ItemTracker}, {@link PathTracker}, and {@link NpcTracker}.</li>
 *     <li>Overlays for visual indicators via {@link RaidLabelOverlay}, {@link TileHighlightOverlay}, {@link ProjectileOverlay}, {@link HighlightOverlay}, etc.</li>
 *     <li>Task-based automation (listed in {@link #tasks()}) executed by {@link SquirePlugin}'s task pipeline.</li>
 * </ul>
 */
@SquireUtil
@PluginDescriptor(
    name = "Squire Auto TOA",
    description = "Different helpers/automation for TOA",
    enabledByDefault = false
)
public class SquireAutoTOA extends SquirePlugin {
    private int startCount = 0;
    private int matchCount = 0;
    private int messageCount = 0;
    private int lastSpecTick = 0;
    private boolean active = false;
    private boolean ready = false;
    private boolean paused = false;
    private int healthThreshold = 50;

    @Inject
    private RaidLabelOverlay raidLabelOverlay;
    @Inject
    private EventTracker eventTracker;
    @Inject
    private PathTracker pathTracker;
    @Inject
    private NpcTracker npcTracker;
    @Inject
    private GraphicsTracker graphicsTracker;
    @Inject
    private ItemTracker itemTracker;
    @Inject
    private HitsplatTracker hitsplatTracker;
    @Inject
    private EventBus eventBus;
    @Inject
    private ConfigManager configManager;
    @Inject
    private OverlayManager overlayManager;
    @Inject
    private HighlightOverlay highlightOverlay;
    @Inject
    private TileHighlightOverlay tileHighlightOverlay;
    @Inject
    private ProjectileOverlay projectileOverlay;
    @Inject
    private NpcHullOverlay npcHullOverlay;
    @Inject
    private GraphicsObjectOverlay graphicsObjectOverlay;
    @Inject
    private DebugOverlay debugOverlay;
    @Inject
    private PathOverlay pathOverlay;
    @Inject
    private TOAConfig config;

    // Item ids looked for among the received loot
    private static final Set<Integer> rewardItemIds = ImmutableSet.of(
        26219, 25975, 27277, 25985,
        27232, 27229, 27226
    );

    private static final Set<Integer> soundEffectIds = ImmutableSet.of(
        2690,
        2688,
        2664,
        2685,
        2670,
        2684,
        2689,
        2662,
        2679,
        2678,
        1982,
        2666,
        2668,
        2687,
        2691,
        2667,
        2675,
        2677,
        2676,
        2665,
        2669,
        2682,
        2680,
        2686,
        3826,
        3825,
        2663
    );

    /**
     * Event handler for chat messages. Matches the chat text against known messages to update
     * the plugin run metrics (start count, match count, message count).
     *
     * @param chatMessage the incoming chat message event
     */
    @Subscribe
    public void onChatMessage(ChatMessage chatMessage) {
        if (chatMessage.getMessage().startsWith(encodedStrings[0])) {
            startCount += 1;
            messageCount = 0;
        }
        if (chatMessage.getMessage().contains(encodedStrings[1])) {
            matchCount += 1;
            messageCount = 0;
        }
        if (chatMessage.getMessage().contains(encodedStrings[2])) {
            messageCount += 1;
        }
    }

    /**
     * Event handler for loot received. Looks for the first received item with a known reward ID
     * and passes it, all items and the raid level to {@link LootWebhookSender}.
     *
     * @param event the LootReceived event containing the items received
     */
    @Subscribe
    public void onLootReceived(LootReceived event) {
        if (!event.getName().contains(encodedStrings[3])) {
            return;
        }

        int raidLevel = Static.getClient().getVarbitValue(14380);
        Collection<ItemStack> items = event.getItems();

        Optional<ItemStack> rareDrop = items.stream()
            .filter(item -> rewardItemIds.contains(item.getId()))
            .findFirst();

        LootWebhookSender.sendLootToDiscord(rareDrop.orElse(null), items, String.valueOf(raidLevel), config.anonymize());
    }

    /**
     * Event handler for sound effects. Consumes specific known TOA sound effects.
     *
     * @param soundEffectPlayed the event for a sound being played in the client
     */
    @Subscribe
    public void onSoundEffect(SoundEffectPlayed soundEffectPlayed) {
        if (soundEffectIds.contains(soundEffectPlayed.getSoundId())) {
            soundEffectPlayed.consume();
        }
    }

    /**
     * Sets the tick of the last special attack.
     *
     * @param lastSpecTick the tick the special attack was last used
     */
    public void setLastSpecTick(int lastSpecTick) {
        this.lastSpecTick = lastSpecTick;
    }

    public int getLastSpecTick() {
        return lastSpecTick;
    }

    /**
     * Resets the health threshold and the active flag.
     */
    public void resetState() {
        setHealthThreshold(30);
        setActive(false);
    }

    /**
     * Returns the health under which the special attack is used.
     *
     * @return the health threshold
     */
    public int getHealthThreshold() {
        return healthThreshold;
    }

    /**
     * Finds the nearest NPC whose id is the value returned by {@link #getBossId()}.
     *
     * @return the nearest matching {@link NPC} instance, or null if none found
     */
    public NPC findNearestNpc() {
        return NPCs.getNearest(getBossId());
    }

    /**
     * Helper to test a predicate against the nearest NPC (if found).
     * <p>
     * The predicate is combined with {@code !npc.isDead()} to avoid processing dead targets.
     *
     * @param predicate the predicate to test against the nearest NPC
     * @return true if an NPC is found and satisfies the predicate and is not dead
     */
    public boolean testNearestNpc(Predicate<NPC> predicate) {
        NPC npc = findNearestNpc();
        return npc != null && predicate.and(n -> !n.isDead()).test(npc);
    }

    /**
     * Reads the varp that holds the id of the boss NPC.
     *
     * @return the boss NPC's id
     */
    public int getBossId() {
        return Vars.getVarp(1683);
    }

    /**
     * Utility that checks whether the nearest NPC (if any) is one of the provided NPC IDs.
     *
     * @param ids array of NPC IDs to test against the nearest NPC
     * @return true if the nearest NPC exists and matches any of the supplied IDs and is not dead
     */
    public boolean isNearestNpcOneOf(int... ids) {
        return testNearestNpc(npc -> {
            for (int id : ids) {
                if (id == npc.getId()) {
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * Returns the set of tasks executed by this plugin.
     * <p>
     * Tasks are processed by {@link SquirePlugin}'s task system.
     *
     * @return array of task classes implemented by this plugin
     */
    @Override
    protected Class<?>[] tasks() {
        return new Class[]{
            ClaimDeathItemsTask.class,
            BankToGoBackIn.class,
            CreateToaParty.class,
            EnterToa.class,
            WorldHopTask.class,
            LobbyTask.class,
            SunKerisSpecialTask.class,
            PillarVentTask.class,
            BaboonRoomTask.class,
            DodgeBaboonTask.class,
            BabboonPrayerHandler.class,
            BoulderDashTask.class,
            BaboonRoomStepTask.class,
            FloorTileDodgeTask.class,
            BaboonRoomMoveTask.class,
            BaboonAttackTask.class,
            FallingBoulderDodgeTask.class,
            BabaPrayerTask.class,
            BaboonRoomExitTask.class,
            RunningWaterTask.class,
            AttackZebakTask.class,
            BoulderTask.class,
            DodgingWaveTask.class,
            EscapingWaterTask.class,
            MoveOffPoisonTask.class,
            ZebakPrayerTask.class,
            PoisonSplatDodge.class,
            AvoidBloodCloudTask.class,
            MoveToCenterTask.class,
            MatchPuzzleTask.class,
            PressureOrderTask.class,
            PuzzleRoomTask.class,
            LightPuzzleTask.class,
            ObeliskPuzzleTask.class,
            PuzzlePrayerTask.class,
            ProgressPuzzleTask.class,
            KephriRoomTask.class,
            KephriAttackTask.class,
            KephriPrayerTask.class,
            KephriSwarmMedicTask.class,
            MoveToBestSpotTask.class,
            AttackSwarmTask.class,
            AttackMageScarabTask.class,
            ScarabMeleeTask.class,
            MoveAwayFromDungTask.class,
            DodgeDungTask.class,
            KillEggTask.class,
            LightPuzzleSolver.class,
            GrabPickaxeTask.class,
            AkkhaRoomTask.class,
            AkkhaPrayerTask.class,
            AttackShadowTask.class,
            LureAkkhaTask.class,
            MemoryPuzzleTask.class,
            AttackAkkhaButterflyTask.class,
            AkkhaPhaseTask.class,
            SkipAkkhaDpsTask.class,
            EnterPathTask.class,
            ClaimSuppliesTask.class,
            WithdrawSupplies.class,
            LogoutPreventTask.class,
            RunToggleTask.class,
            EatFoodTask.class,
            SmellingSaltsTask.class,
            DrinkPotionTask.class,
            DrinkBrewTask.class,
            DrinkRestoreTask.class,
            ApplySilkTask.class,
            DrinkAmbrosiaTask.class,
            DropSuppliesTask.class,
            CurePoisonTask.class,
            DrinkPrayerTask.class,
            CrackScarabTask.class,
            MoveToChargerTask.class,
            DodgeUfoTask.class,
            WardenRoomTask.class,
            ObeliskPrayerTask.class,
            WardenPhaseTask.class,
            WardenStepTask.class,
            AttackP1Warden.class,
            ElectricSkullDodgeTask.class,
            WardenPrayerTask.class,
            SolidifyDodgeTask.class,
            MoveToSafespotTask.class,
            FinalPhaseTask.class,
            AttackSkullsTask.class,
            DodgeTilesTask.class,
            GraphicsObjectTracker.class,
            ElidinisP3PrayerTask.class,
            TumekenP3PrayerTask.class,
            LightningDodgeTask.class,
            DodgeBoulderTask.class,
            LootChestRoomTask.class,
            ClaimRewardsOutside.class,
            DecantPotions.class,
            DrinkStaminaTask.class,
            LogoutTask.class
        };
    }

    static {
        initStrings();
    }

    private static void initStrings() {
        encodedStrings = new String[4];
        encodedStrings[0] = decryptString(
            "",
            ""
        );
        encodedStrings[1] = decryptString(
            "",
            ""
        );
        encodedStrings[2] = decryptString(
            "",
            ""
        );
        encodedStrings[3] = xorDecodeString(
            "",
            ""
        );
    }

    private static String[] encodedStrings;

    /**
     * Decrypts a Base64-wrapped encrypted string using a key hashed from the provided password.
     *
     * @param encrypted      Base64-encoded encrypted payload
     * @param password       password used to derive the key
     * @return decrypted string, or null on failure
     */
    private static String decryptString(final String encrypted, final String password) {
        try {
            // The key is the digest of the password.
            MessageDigest sha = MessageDigest.getInstance("");
            byte[] key = sha.digest(password.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKey = new SecretKeySpec(key, "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] encryptedBytes = Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8));
            return new String(cipher.doFinal(encryptedBytes), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * XOR decodes a Base64-encoded encrypted payload using a repeating XOR key.
     *
     * @param encrypted      Base64-encoded encrypted payload
     * @param key            XOR key string
     * @return decoded string
     */
    private static String xorDecodeString(String encrypted, String key) {
        encrypted = new String(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder decompressedBuilder = new StringBuilder();
        // Simple repeating XOR decode using the provided key to reconstruct the original string.
        final char[] cArray = key.toCharArray();
        int mod = 0;
        for (final char c : encrypted.toCharArray()) {
            decompressedBuilder.append((char) (c ^ cArray[(mod++) % cArray.length]));
        }
        return String.valueOf(decompressedBuilder);
    }

    @Provides
    TOAConfig provideConfig(ConfigManager configManager) {
        return configManager.getConfig(TOAConfig.class);
    }

    /**
     * Called when the plugin starts. Resets counters, registers event listeners and adds overlays.
     * Any exception is printed to the console.
     */
    @Override
    protected void onStart() {
        try {
            ready = false;
            paused = false;
            active = false;
            startCount = 0;
            messageCount = 0;
            matchCount = 0;
            eventTracker.reset();
            graphicsTracker.reset();
            pathTracker.reset();
            LootWebhookSender.setConfig(config);

            eventBus.register(eventTracker);
            eventBus.register(pathTracker);
            eventBus.register(npcTracker);
            eventBus.register(graphicsTracker);
            eventBus.register(itemTracker);
            eventBus.register(hitsplatTracker);

            overlayManager.add(highlightOverlay);
            overlayManager.add(tileHighlightOverlay);
            overlayManager.add(raidLabelOverlay);
            overlayManager.add(projectileOverlay);
            overlayManager.add(npcHullOverlay);
            overlayManager.add(graphicsObjectOverlay);
            overlayManager.add(debugOverlay);
            overlayManager.add(pathOverlay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when the plugin stops. Unregisters event listeners and removes overlays.
     */
    @Override
    protected void onStop() {
        eventBus.unregister(eventTracker);
        eventBus.unregister(pathTracker);
        eventBus.unregister(npcTracker);
        eventBus.unregister(graphicsTracker);
        eventBus.unregister(itemTracker);
        eventBus.unregister(hitsplatTracker);
        overlayManager.remove(highlightOverlay);
        overlayManager.remove(tileHighlightOverlay);
        overlayManager.remove(raidLabelOverlay);
        overlayManager.remove(projectileOverlay);
        overlayManager.remove(npcHullOverlay);
        overlayManager.remove(graphicsObjectOverlay);
        overlayManager.remove(debugOverlay);
        overlayManager.remove(pathOverlay);
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public int getStartCount() {
        return startCount;
    }

    public int getMatchCount() {
        return matchCount;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setHealthThreshold(int healthThreshold) {
        this.healthThreshold = healthThreshold;
    }
}
