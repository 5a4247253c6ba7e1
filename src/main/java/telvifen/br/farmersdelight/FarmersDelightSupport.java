/*
 * Serves Farmer's Delight's cooking pot, found by its block id and switched by the
 * "farmersdelight" config key. The slot lists are fixed constants. Each call hands out a fresh
 * clone, so callers cannot change the shared arrays. The static getSlot, insertToSlot and
 * removeFromSlot helpers all go through call(), which finds the pot's handler by invoking
 * getInventory reflectively and then calls a handler method by name and parameter types. On any
 * failure call() logs once per text and returns null. Each helper then falls back to an empty
 * stack, zero accepted, or nothing done.
 */
package telvifen.br.farmersdelight;

import telvifen.br.OutputSlotExtractor;
import telvifen.br.container.access.CookingPotAccess;
import telvifen.br.container.rule.SlotRules;
import telvifen.br.container.support.ContainerAccess;
import telvifen.br.container.support.ContainerSupport;
import telvifen.br.slot.SlotSet;

import java.lang.reflect.Method;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2960;

/**
 * Farmer's Delight's cooking pot: six ingredient slots and the meal slot, reached through the pot's
 * item handler by reflection so that the mod is not needed to build against.
 */
public final class FarmersDelightSupport implements ContainerSupport {
    private static final String CONFIG_KEY = "farmersdelight";
    private static final class_2960 COOKING_POT = class_2960.method_60655("farmersdelight", "cooking_pot");
    /**
     * Ingredient slots 0 to 5. ALL is these followed by slot 8, so slots 6 and 7 are never offered
     * for extraction or deposit.
     */
    private static final int[] INPUT = {0, 1, 2, 3, 4, 5};
    private static final int[] OUTPUT = {8};
    private static final int[] ALL = {0, 1, 2, 3, 4, 5, 8};

    @Override
    public String configKey() {
        return CONFIG_KEY;
    }

    @Override
    public boolean enabled() {
        return OutputSlotExtractor.isContainerEnabled(CONFIG_KEY);
    }

    @Override
    public boolean matches(class_2586 blockEntity) {
        // blockId gives null when the block is unknown, and equals(null) is false, so such block
        // entities simply do not match.
        return COOKING_POT.equals(SlotRules.blockId(blockEntity));
    }

    @Override
    public ContainerAccess access(class_2586 blockEntity, class_1657 player) {
        return access(blockEntity);
    }

    @Override
    public ContainerAccess access(class_2586 blockEntity) {
        return new CookingPotAccess(blockEntity);
    }

    @Override
    public int[] extractSlots(class_2586 blockEntity, SlotSet mode) {
        return switch (mode) {
            case OUTPUT -> OUTPUT.clone();
            case INPUT -> INPUT.clone();
            // No fuel slot is declared for the pot, so FUEL extraction yields null, meaning none.
            case FUEL -> null;
            case ALL -> ALL.clone();
        };
    }

    @Override
    public int[] depositSlots(class_2586 blockEntity, SlotSet mode) {
        // Only ingredient slots take deposits. FUEL, OUTPUT and ALL all give null.
        return mode == SlotSet.INPUT ? INPUT.clone() : null;
    }

    public static class_1799 getSlot(class_1937 world, class_2338 pos, class_2586 blockEntity, int index) {
        Object stack = call(blockEntity, "getStackInSlot", new Class<?>[]{int.class}, index);
        // A null from call(), or anything that is not an item stack, reads as the empty stack.
        return stack instanceof class_1799 item ? item : class_1799.field_8037;
    }

    /** Returns how many items of {@code stack} the slot accepted. */
    public static int insertToSlot(class_1937 world, class_2338 pos, class_2586 blockEntity, int index,
                                   class_1799 stack, boolean simulate) {
        // A copy is handed over so the handler cannot alter the caller's stack. The result is the
        // leftover: offering 10 and getting 3 back reports 7 accepted. A failed call reports 0.
        Object left = call(blockEntity, "insertItem", new Class<?>[]{int.class, class_1799.class, boolean.class},
                index, stack.method_7972(), simulate);
        return left instanceof class_1799 rest ? stack.method_7947() - rest.method_7947() : 0;
    }

    public static void removeFromSlot(class_1937 world, class_2338 pos, class_2586 blockEntity, int index, int count) {
        // simulate is false here, so the items really leave the slot. The returned stack is not
        // used, and a failure is only logged.
        call(blockEntity, "extractItem", new Class<?>[]{int.class, int.class, boolean.class}, index, count, false);
    }

    /** Calls a method of the pot's item handler; null when the pot has no such handler or method. */
    private static Object call(class_2586 blockEntity, String name, Class<?>[] types, Object... args) {
        try {
            // The handler is looked up afresh on every call through the public method getInventory
            // of the runtime class. getMethod sees public methods only.
            Object handler = blockEntity.getClass().getMethod("getInventory").invoke(blockEntity);
            Method method = handler.getClass().getMethod(name, types);
            return method.invoke(handler, args);
        } catch (Throwable t) {
            // The throwable's text is part of the message, so each distinct failure is logged
            // once.
            SlotRules.logProblem("cooking pot " + blockEntity.getClass().getName() + " has no usable " + name + ": " + t);
            return null;
        }
    }
}
