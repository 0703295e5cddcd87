package gg.normetro.autotoa;

import net.runelite.api.Prayer;
import net.runelite.client.config.Config;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.bankloadouts.BankLoadout;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;

import toa.tasks.Room;

/**
 * The plugin's settings. A box holds the setup or loadout the user chose, or nothing.
 */
public interface TOAConfig extends Config {

    /**
     * The offensive prayers a style can be set to pray.
     */
    enum AttackPrayer {
        ULTIMATE_STRENGTH(Prayer.ULTIMATE_STRENGTH),
        CHIVALRY(Prayer.CHIVALRY),
        PIETY(Prayer.PIETY),
        RIGOUR(Prayer.RIGOUR),
        AUGURY(Prayer.AUGURY);

        private final Prayer prayer;

        AttackPrayer(Prayer prayer) {
            this.prayer = prayer;
        }

        public Prayer getPrayer() {
            return prayer;
        }
    }

    default boolean anonymize() {
        return false;
    }

    // The Discord webhook the loot is posted to; nothing is sent while it is empty
    default String webhookUrl() {
        return "";
    }

    default boolean disableHopping() {
        return false;
    }

    default String worldsHopping() {
        return "";
    }

    default ConfigStorageBox<BankLoadout> loadout() {
        return new ConfigStorageBox<>(null);
    }

    default Room firstRoom() {
        return Room.APMEKEN;
    }

    default Room secondRoom() {
        return Room.CRONDIS;
    }

    default Room thirdRoom() {
        return Room.HET;
    }

    default Room fourthRoom() {
        return Room.SCABARAS;
    }

    default AttackPrayer meleePrayer() {
        return AttackPrayer.PIETY;
    }

    default AttackPrayer rangePrayer() {
        return AttackPrayer.RIGOUR;
    }

    default AttackPrayer magePrayer() {
        return AttackPrayer.AUGURY;
    }

    default boolean dehydration() {
        return false;
    }

    default boolean overlyDraining() {
        return false;
    }

    default boolean redX() {
        return false;
    }

    default boolean butterfly() {
        return false;
    }

    default boolean keepBack() {
        return false;
    }

    default ConfigStorageBox<EquipmentSetup> babaAttackStyle() {
        return new ConfigStorageBox<>(null);
    }

    default ConfigStorageBox<EquipmentSetup> babaSpecialStyle() {
        return new ConfigStorageBox<>(null);
    }

    default ConfigStorageBox<EquipmentSetup> babaBaboonAttackStyle() {
        return new ConfigStorageBox<>(null);
    }

    default ConfigStorageBox<EquipmentSetup> babaBoulderAttackStyle() {
        return new ConfigStorageBox<>(null);
    }

    default ConfigStorageBox<EquipmentSetup> gearSwapZebak() {
        return new ConfigStorageBox<>(null);
    }

    default ConfigStorageBox<EquipmentSetup> specGearZebak() {
        return new ConfigStorageBox<>(null);
    }

    default ConfigStorageBox<EquipmentSetup> kephriGearSwap() {
        return new ConfigStorageBox<>(null);
    }

    default ConfigStorageBox<EquipmentSetup> kephriSpecialGear() {
        return new ConfigStorageBox<>(null);
    }

    default ConfigStorageBox<EquipmentSetup> kephriSwarm() {
        return new ConfigStorageBox<>(null);
    }

    default ConfigStorageBox<EquipmentSetup> kephriMelee() {
        return new ConfigStorageBox<>(null);
    }

    default ConfigStorageBox<EquipmentSetup> kephriRanger() {
        return new ConfigStorageBox<>(null);
    }

    default ConfigStorageBox<EquipmentSetup> kephriMager() {
        return new ConfigStorageBox<>(null);
    }

    default ConfigStorageBox<EquipmentSetup> mageGearAkkha() {
        return new ConfigStorageBox<>(null);
    }

    default ConfigStorageBox<EquipmentSetup> rangeGearAkkha() {
        return new ConfigStorageBox<>(null);
    }

    default ConfigStorageBox<EquipmentSetup> meleeGearAkkha() {
        return new ConfigStorageBox<>(null);
    }

    default ConfigStorageBox<EquipmentSetup> shadowAttackStyle() {
        return new ConfigStorageBox<>(null);
    }

    default ConfigStorageBox<EquipmentSetup> obeliskGear() {
        return new ConfigStorageBox<>(null);
    }

    default ConfigStorageBox<EquipmentSetup> mageP2Warden() {
        return new ConfigStorageBox<>(null);
    }

    default ConfigStorageBox<EquipmentSetup> rangedP2Warden() {
        return new ConfigStorageBox<>(null);
    }

    default ConfigStorageBox<EquipmentSetup> skullsGear() {
        return new ConfigStorageBox<>(null);
    }

    default ConfigStorageBox<EquipmentSetup> finalWardenGear() {
        return new ConfigStorageBox<>(null);
    }

    default ConfigStorageBox<EquipmentSetup> finalWardenSpec() {
        return new ConfigStorageBox<>(null);
    }
}
