package telvifen.br.container.detect;

import telvifen.br.slot.SlotRole;

import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.IntStream;

import net.minecraft.class_1263;
import net.minecraft.class_1799;

/** Tells an inventory's slot roles apart by which probe stacks each slot accepts. */
public final class InventoryScanner {

    private InventoryScanner() {}

    /** The slots whose role is one of {@code wanted}, in slot order. */
    public static int[] slots(class_1263 inventory, Set<SlotRole> wanted) {
        int size;
        try {
            size = inventory.method_5439();
        } catch (Throwable t) {
            return new int[0];
        }
        return IntStream.range(0, size).filter(slot -> wanted.contains(role(inventory, slot))).toArray();
    }

    /** A slot that accepts none of the probes is an output; any other is an input or a fuel slot. */
    static SlotRole role(class_1263 inventory, int slot) {
        Predicate<class_1799> accepts = stack -> {
            try {
                return inventory.method_5437(slot, stack);
            } catch (Throwable t) {
                return false;
            }
        };
        return Probes.anyOf(accepts, Probes.GENERIC) ? Probes.fuelOrInput(accepts) : SlotRole.OUTPUT;
    }
}
