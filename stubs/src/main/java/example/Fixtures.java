// Stand-in host's fixtures: the blocks the example host places, each holding a few stacks. They
// are plain stand-ins for a furnace, a chest, a machine whose menu has no inventory of the block's
// own, and Farmer's Delight's cooking pot with its item handler.
package example;

import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2960;
import net.minecraft.class_3908;
import net.minecraft.class_7923;

public final class Fixtures {
    public static final class_2248 FURNACE = block("minecraft:furnace");
    public static final class_2248 CHEST = block("minecraft:chest");
    public static final class_2248 MACHINE = block("example:machine");
    public static final class_2248 COOKING_POT = block("farmersdelight:cooking_pot");
    public static final class_1792 STEW = new class_1792("farmersdelight:beef_stew", 16);
    private static final Set<class_1792> FUELS = Set.of(class_1802.field_8713, class_1802.field_8583);

    private Fixtures() {
    }

    /** Registers a block under an id, as a mod's registration would. */
    public static class_2248 block(String id) {
        return class_2378.method_10230(class_7923.field_41175, class_2960.method_12829(id), new class_2248());
    }

    static class_1799 stack(class_1792 item, int count) {
        return new class_1799(item, count);
    }

    static boolean isFuel(class_1799 stack) {
        return FUELS.contains(stack.method_7909());
    }

    static class_1735 slot(class_1263 inventory, int index, int x, int y, Predicate<class_1799> canInsert) {
        return new class_1735(inventory, index, x, y) {
            @Override
            public boolean method_7680(class_1799 stack) {
                return canInsert.test(stack);
            }
        };
    }

    /** A block entity that is an inventory of its own. */
    public static class InventoryBlockEntity extends class_2586 implements class_1263 {
        private final class_1277 items;

        public InventoryBlockEntity(class_2338 pos, class_2248 block, int size) {
            super(pos, block.method_9564());
            this.items = new class_1277(size);
        }

        @Override
        public int method_5439() {
            return items.method_5439();
        }

        @Override
        public class_1799 method_5438(int slot) {
            return items.method_5438(slot);
        }

        @Override
        public class_1799 method_5434(int slot, int amount) {
            return items.method_5434(slot, amount);
        }

        @Override
        public void method_5447(int slot, class_1799 stack) {
            items.method_5447(slot, stack);
        }
    }

    /** Slot 0 input, 1 fuel (fuel items only), 2 output (nothing may be put in). */
    public static final class Furnace extends InventoryBlockEntity implements class_3908 {
        public Furnace(class_2338 pos) {
            super(pos, FURNACE, 3);
            method_5447(0, stack(class_1802.field_33400, 3));
            method_5447(1, stack(class_1802.field_8713, 5));
            method_5447(2, stack(class_1802.field_20391, 4));
        }

        @Override
        public boolean method_5437(int slot, class_1799 stack) {
            return slot == 0 || slot == 1 && isFuel(stack);
        }

        @Override
        public class_1703 createMenu(int syncId, class_1661 playerInventory, class_1657 player) {
            return new Menu(syncId, playerInventory, () -> { },
                    slot(this, 0, 56, 17, s -> true), slot(this, 1, 56, 53, Fixtures::isFuel), slot(this, 2, 116, 35, s -> false));
        }

        @Override
        public class_2561 method_5476() {
            return class_2561.method_43470("Furnace");
        }
    }

    /** 27 slots that take anything. */
    public static final class Chest extends InventoryBlockEntity {
        public Chest(class_2338 pos, class_2248 block) {
            super(pos, block, 27);
            method_5447(0, stack(class_1802.field_8583, 10));
            method_5447(4, stack(class_1802.field_8428, 2));
        }
    }

    /**
     * A machine that is a menu provider but no inventory: its menu shows two input slots and,
     * from a second inventory, one output slot (menu slot 2, slot 0 of its inventory).
     */
    public static final class Machine extends class_2586 implements class_3908 {
        public final class_1277 input = new class_1277(2);
        public final class_1277 output = new class_1277(1);
        /** Menus created and not yet closed. */
        public int openMenus;

        public Machine(class_2338 pos) {
            super(pos, MACHINE.method_9564());
            input.method_5447(0, stack(class_1802.field_33400, 2));
            output.method_5447(0, stack(class_1802.field_20391, 6));
        }

        @Override
        public class_1703 createMenu(int syncId, class_1661 playerInventory, class_1657 player) {
            openMenus++;
            return new Menu(syncId, playerInventory, () -> openMenus--,
                    slot(input, 0, 44, 35, s -> true), slot(input, 1, 62, 35, s -> true), slot(output, 0, 116, 35, s -> false));
        }

        @Override
        public class_2561 method_5476() {
            return class_2561.method_43470("Machine");
        }
    }

    /** The cooking pot: ingredients 0 to 5, bowl 6, meal 8, behind getInventory() as Farmer's Delight has it. */
    public static final class CookingPot extends class_2586 {
        private final Handler inventory = new Handler();

        public CookingPot(class_2338 pos) {
            super(pos, COOKING_POT.method_9564());
            inventory.items.method_5447(0, stack(class_1802.field_33400, 2));
            inventory.items.method_5447(6, stack(class_1802.field_8428, 1));
            inventory.items.method_5447(8, stack(STEW, 2));
        }

        public Handler getInventory() {
            return inventory;
        }

        /** The pot's item handler: inserting returns what is left, extracting what was taken. */
        public static final class Handler {
            private final class_1277 items = new class_1277(9);

            public class_1799 getStackInSlot(int slot) {
                return items.method_5438(slot);
            }

            public class_1799 insertItem(int slot, class_1799 stack, boolean simulate) {
                class_1799 current = items.method_5438(slot);
                if (!current.method_7960() && !class_1799.method_31577(current, stack)) return stack;
                int moved = Math.min(stack.method_7947(), stack.method_7914() - current.method_7947());
                if (moved <= 0) return stack;
                if (!simulate) {
                    class_1799 stored = current.method_7960() ? stack.method_7972() : current;
                    stored.method_7939(current.method_7947() + moved);
                    items.method_5447(slot, stored);
                }
                class_1799 rest = stack.method_7972();
                rest.method_7934(moved);
                return rest;
            }

            public class_1799 extractItem(int slot, int amount, boolean simulate) {
                if (!simulate) return items.method_5434(slot, amount);
                class_1799 taken = items.method_5438(slot).method_7972();
                taken.method_7939(Math.min(amount, taken.method_7947()));
                return taken;
            }
        }
    }

    /** A menu of the given container slots followed by the player's 27 inventory and 9 hotbar slots. */
    static final class Menu extends class_1703 {
        private final Runnable onClose;

        Menu(int syncId, class_1661 playerInventory, Runnable onClose, class_1735... containerSlots) {
            super(syncId);
            this.onClose = onClose;
            for (class_1735 slot : containerSlots) method_7621(slot);
            for (int row = 0; row < 3; row++) {
                for (int col = 0; col < 9; col++) {
                    method_7621(new class_1735(playerInventory, 9 + row * 9 + col, 8 + col * 18, 84 + row * 18));
                }
            }
            for (int col = 0; col < 9; col++) method_7621(new class_1735(playerInventory, col, 8 + col * 18, 142));
        }

        @Override
        public void method_7595(class_1657 player) {
            onClose.run();
        }
    }
}
