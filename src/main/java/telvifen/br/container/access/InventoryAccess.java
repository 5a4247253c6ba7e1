/*
 * Adapts a block entity's class_1263 inventory to ContainerAccess. Every index is checked against
 * size(), and inventory calls that throw are turned into an empty stack, 0 or false. insert either
 * fills an empty slot after a validity check or tops up a stack of the same item. markDirty also
 * syncs block entities that AdAstraMachineSupport recognises.
 */
package telvifen.br.container.access;

import telvifen.br.adastra.AdAstraMachineSupport;
import telvifen.br.container.Stacks;
import telvifen.br.container.support.ContainerAccess;

import net.minecraft.class_1263;
import net.minecraft.class_1799;
import net.minecraft.class_2586;

public final class InventoryAccess implements ContainerAccess {
    private final class_2586 blockEntity;
    private final class_1263 inventory;

    public InventoryAccess(class_2586 blockEntity, class_1263 inventory) {
        this.blockEntity = blockEntity;
        this.inventory = inventory;
    }

    @Override
    public int size() {
        // If the inventory throws here, the size is 0. Every later index check then fails, so the
        // view behaves as empty.
        try {
            return inventory.method_5439();
        } catch (Throwable t) {
            return 0;
        }
    }

    @Override
    public class_1799 get(int index) {
        if (index < 0 || index >= size()) {
            return class_1799.field_8037;
        }
        try {
            class_1799 stack = inventory.method_5438(index);
            return stack == null ? class_1799.field_8037 : stack;
        } catch (Throwable t) {
            return class_1799.field_8037;
        }
    }

    @Override
    public int insert(int index, class_1799 stack, boolean simulate) {
        // A null or empty offer, or an index out of range, accepts nothing.
        if (stack == null || stack.method_7960() || index < 0 || index >= size()) {
            return 0;
        }

        class_1799 current = get(index);
        if (current.method_7960()) {
            // An empty slot is filled only when the inventory's validity check passes; a check
            // that throws counts as a refusal.
            if (!isValid(index, stack)) {
                return 0;
            }

            // Capped at the incoming stack's max count; e.g. 40 offered with a limit of 16
            // stores 16.
            int accepted = Math.min(stack.method_7947(), stack.method_7914());
            if (accepted <= 0) {
                return 0;
            }

            if (!simulate) {
                // A copy trimmed to the accepted count is stored, so the offered stack itself is
                // left as it was.
                class_1799 insert = stack.method_7972();
                insert.method_7939(accepted);
                inventory.method_5447(index, insert);
            }
            return accepted;
        }

        // Merging needs the same item. Space is the held stack's max count minus its count; for
        // example, 50 held of 64 with 20 offered accepts 14.
        if (Stacks.isSameItem(current, stack)) {
            int accepted = Math.min(stack.method_7947(), current.method_7914() - current.method_7947());
            if (accepted <= 0) {
                return 0;
            }
            if (!simulate) {
                // The held stack is grown, then written back through setStack.
                current.method_7933(accepted);
                inventory.method_5447(index, current);
            }
            return accepted;
        }

        // A slot holding a different item accepts nothing.
        return 0;
    }

    @Override
    public void remove(int index, int count) {
        // A count of zero or less, or an index out of range, does nothing.
        if (count <= 0 || index < 0 || index >= size()) {
            return;
        }
        class_1799 current = get(index);
        if (current.method_7960()) {
            return;
        }
        // count is not clamped here; whatever the decrement leaves, an empty result is stored as
        // the empty stack.
        current.method_7934(count);
        inventory.method_5447(index, current.method_7960() ? class_1799.field_8037 : current);
    }

    @Override
    public void markDirty() {
        inventory.method_5431();
        // Block entities AdAstraMachineSupport recognises are also synced after markDirty.
        if (AdAstraMachineSupport.isAdAstraMachine(blockEntity)) {
            AdAstraMachineSupport.sync(blockEntity);
        }
    }

    private boolean isValid(int index, class_1799 stack) {
        // A validity check that throws is treated as a refusal, so insert returns 0 for an empty
        // slot.
        try {
            return inventory.method_5437(index, stack);
        } catch (Throwable t) {
            return false;
        }
    }
}
