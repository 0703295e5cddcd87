/*
 * Links equipment setups to the inventory: getItemIds reads the setup chosen in a
 * ConfigStorageBox, and equip clicks every carried item among the ids it is given. Callers can
 * pass the array from getItemIds straight to equip.
 */
package toa.tasks;

import com.google.inject.Singleton;

import net.runelite.api.Item;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.items.Inventory;

/**
 * Puts on the gear the tasks ask for.
 */
@Singleton
public class TaskContext {

    /**
     * Tried in this order on each item, and the first action the item has is used, so an item that
     * offers both Wield and Wear is wielded.
     */
    private static final String[] EQUIP_ACTIONS = {"Wield", "Wear", "Equip"};

    /**
     * The item ids of the setup chosen in the box, or none when nothing is chosen.
     */
    public int[] getItemIds(ConfigStorageBox<EquipmentSetup> box) {
        if (box == null) {
            return new int[0];
        }
        EquipmentSetup setup = box.selected(EquipmentSetup.class);
        // A missing box and a box with nothing selected both give an empty array, never null.
        return setup != null ? setup.getIds() : new int[0];
    }

    /**
     * Puts on each carried item of the ids, with the item's own equip action.
     *
     * @return whether an item was clicked
     */
    public boolean equip(int[] ids) {
        boolean clicked = false;
        // Every matching item is clicked within one call, with one action each; clicked turns true
        // on the first click and stays true, and items with none of the actions are passed over.
        for (Item item : Inventory.getAll(ids)) {
            for (String action : EQUIP_ACTIONS) {
                if (item.hasAction(action)) {
                    item.interact(action);
                    clicked = true;
                    break;
                }
            }
        }
        return clicked;
    }
}
