package telvifen.br.container.support;

import telvifen.br.OutputSlotExtractor;
import telvifen.br.container.access.MenuSlotAccess;
import telvifen.br.container.menu.MenuMap;
import telvifen.br.container.menu.MenuMapStore;
import telvifen.br.container.menu.MenuResolver;
import telvifen.br.slot.SlotRole;
import telvifen.br.slot.SlotSet;

import net.minecraft.class_1657;
import net.minecraft.class_1703;
import net.minecraft.class_2586;

/**
 * The menu-backed container flavour. A registered menu map makes the block
 * behave as if it had an inventory: its menu is opened and the menu slots
 * are grouped by their mapped roles.
 *
 * <p>No config key; {@link #enabled()} follows the {@code menu_mapping} switch.
 */
public final class MenuContainerSupport implements ContainerSupport {

    @Override
    public String configKey() {
        // No own switch; the shared menu_mapping switch governs this support.
        return null;
    }

    @Override
    public boolean enabled() {
        return OutputSlotExtractor.isContainerEnabled("menu_mapping");
    }

    @Override
    public boolean matches(class_2586 blockEntity) {
        return MenuMapStore.find(blockEntity) != null;
    }

    @Override
    public ContainerAccess access(class_2586 blockEntity, class_1657 player) {
        class_1703 menu = MenuResolver.open(blockEntity, player);
        // Null when the menu cannot be opened for this player.
        return menu == null ? null : new MenuSlotAccess(menu, player);
    }

    @Override
    public ContainerAccess access(class_2586 blockEntity) {
        // No real player is given, so a probe player for the block's world and position opens the
        // menu.
        class_1657 probe =
                MenuResolver.probePlayer(blockEntity.method_10997(), blockEntity.method_11016());
        return access(blockEntity, probe);
    }

    @Override
    public int[] extractSlots(class_2586 blockEntity, SlotSet mode) {
        MenuMap map = MenuMapStore.find(blockEntity);
        // A null mode yields null here, whereas depositSlots requires a non-null mode because a
        // switch on null throws.
        if (map == null || mode == null) return null;
        int[] slots = switch (mode) {
            case OUTPUT -> map.slots(SlotRole.OUTPUT);
            case INPUT  -> map.slots(SlotRole.INPUT);
            case FUEL   -> map.slots(SlotRole.FUEL);
            // ALL lists input, then fuel, then output slots.
            case ALL    -> map.union(SlotRole.INPUT,
                    SlotRole.FUEL, SlotRole.OUTPUT);
        };
        // Callers get null both for "no map" and for "role maps no slots", never an empty array.
        return slots.length == 0 ? null : slots;
    }

    /**
     * INPUT deposits go to {@code input} slots only, FUEL deposits to
     * {@code fuel} slots only; other modes deposit nowhere.
     */
    @Override
    public int[] depositSlots(class_2586 blockEntity, SlotSet mode) {
        MenuMap map = MenuMapStore.find(blockEntity);
        if (map == null) return null;
        int[] slots = switch (mode) {
            case INPUT -> map.slots(SlotRole.INPUT);
            case FUEL  -> map.slots(SlotRole.FUEL);
            // Output and ALL map to an empty array, which the check below turns into null.
            case OUTPUT, ALL -> new int[0];
        };
        return slots.length == 0 ? null : slots;
    }
}
