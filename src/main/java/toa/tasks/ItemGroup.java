/*
 * Maps each raid supply to the fixed ids of its doses, so code holding any dose id can find its
 * supply with fromItemId or test it with contains. Lookups scan values() in declaration order and
 * then each group's short list.
 */
package toa.tasks;

import java.util.Collection;
import java.util.List;

/**
 * The raid's supplies, each with the ids of all its doses.
 */
public enum ItemGroup {
    SMELLING_SALTS(27343, 27345),
    LIQUID_ADRENALINE(27339, 27341),
    AMBROSIA(27347, 27349),
    NECTAR(27315, 27317, 27319, 27321),
    SILK_DRESSING(27323, 27325),
    TEARS_OF_ELIDINIS(27327, 27329, 27331, 27333),
    BLESSED_CRYSTAL_SCARAB(27335, 27337);

    private final List<Integer> itemIds;

    ItemGroup(Integer... itemIds) {
        // List.of gives an unmodifiable list, which is why getItemIds can return the field itself.
        this.itemIds = List.of(itemIds);
    }

    /**
     * The group of the item, or null when the item is in none.
     */
    public static ItemGroup fromItemId(int itemId) {
        // No id appears in two groups, so the first hit is the only one: 27319 matches NECTAR as
        // its third dose, and an id in no group, such as 0, falls through to null.
        for (ItemGroup group : values()) {
            if (group.contains(itemId)) {
                return group;
            }
        }
        return null;
    }

    public boolean contains(int itemId) {
        return itemIds.contains(itemId);
    }

    public Collection<Integer> getItemIds() {
        return itemIds;
    }
}
