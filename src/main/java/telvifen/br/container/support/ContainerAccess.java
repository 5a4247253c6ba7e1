package telvifen.br.container.support;

import net.minecraft.class_1657;
import net.minecraft.class_1799;

/**
 * One container as automation sees it: a slot panel that is a
 * {@link #size() size}-long vector of single stacks. Extraction code
 * transfers through this interface and does not know whether the panel is a
 * menu slot vector ({@link telvifen.br.container.access.MenuSlotAccess})
 * or a block-entity inventory.
 *
 * <p>Mutations that reach the real panel must be followed by
 * {@link #markDirty()}.
 */
public interface ContainerAccess {

    /** Slot count of the panel. */
    int size();

    /** The stack in {@code slot}. */
    class_1799 get(int slot);

    /**
     * Inserts items of the given stack into {@code slot}.
     *
     * @return the number of items actually accepted
     */
    int insert(int slot, class_1799 stack, boolean simulate);

    /** Removes {@code amount} items from {@code slot}. */
    void remove(int slot, int amount);

    /** Extracts up to {@code amount} items from {@code slot} for delivery to
     *  {@code player}. Default: copies the stored stack, trims it to the
     *  taken amount and removes that amount from the slot. */
    default class_1799 take(int slot, int amount, class_1657 player) {
        class_1799 stored = get(slot);
        // An empty slot or an amount of zero or less returns the empty stack and removes nothing.
        if (stored.method_7960() || amount <= 0) return class_1799.field_8037;
        // Clamped to the stored count: asking 64 from a stack of 16 gives 16.
        int given = Math.min(amount, stored.method_7947());
        // The result is built from the stored stack before remove(), which changes the slot.
        class_1799 out = stored.method_7972();
        out.method_7939(given);
        // This default never calls markDirty(); the caller must.
        remove(slot, given);
        return out;
    }

    /** Marks the panel changed. */
    void markDirty();
}
