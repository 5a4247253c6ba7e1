/*
 * Gives a Farmers Delight cooking pot block entity a fixed nine-slot container view. Reads,
 * inserts and removals are handed to FarmersDelightSupport along with the block entity, the result
 * of its method_11016, and the slot index. Marking dirty goes straight to the block entity.
 */
package telvifen.br.container.access;

import telvifen.br.container.support.ContainerAccess;
import telvifen.br.farmersdelight.FarmersDelightSupport;

import net.minecraft.class_1799;
import net.minecraft.class_2586;

public final class CookingPotAccess implements ContainerAccess {
    /**
     * Indexes outside 0..8 never reach FarmersDelightSupport. Reads there give the empty stack,
     * inserts give 0, and removals do nothing.
     */
    private static final int SIZE = 9;

    private final class_2586 blockEntity;

    public CookingPotAccess(class_2586 blockEntity) {
        this.blockEntity = blockEntity;
    }

    @Override
    public int size() {
        return SIZE;
    }

    @Override
    public class_1799 get(int index) {
        if (index < 0 || index >= SIZE) {
            return class_1799.field_8037;
        }
        // Reads go through FarmersDelightSupport with a null first argument; a null result is
        // returned as the empty stack.
        class_1799 stack = FarmersDelightSupport.getSlot(null, blockEntity.method_11016(), blockEntity, index);
        return stack == null ? class_1799.field_8037 : stack;
    }

    @Override
    public int insert(int index, class_1799 stack, boolean simulate) {
        if (index < 0 || index >= SIZE) {
            return 0;
        }
        // Whatever count FarmersDelightSupport reports is returned as the accepted amount, whether
        // or not simulate is set.
        return FarmersDelightSupport.insertToSlot(null, blockEntity.method_11016(), blockEntity, index, stack, simulate);
    }

    @Override
    public void remove(int index, int count) {
        if (index < 0 || index >= SIZE) {
            return;
        }
        FarmersDelightSupport.removeFromSlot(null, blockEntity.method_11016(), blockEntity, index, count);
    }

    @Override
    public void markDirty() {
        blockEntity.method_5431();
    }
}
