package telvifen.br;

import telvifen.br.behavior.Behavior;
import telvifen.br.behavior.InteractionModeManager;
import telvifen.br.config.BetterRemovalConfig;
import telvifen.br.container.access.MenuSlotAccess;
import telvifen.br.container.rule.SlotRuleRegistry;
import telvifen.br.container.support.ContainerAccess;
import telvifen.br.container.support.ContainerSupport;
import telvifen.br.container.support.InventoryContainerSupport;
import telvifen.br.container.support.MenuContainerSupport;
import telvifen.br.farmersdelight.FarmersDelightSupport;
import telvifen.br.mapping.MappingSessionManager;
import telvifen.br.networking.ExtractKeyStateManager;

import java.util.List;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2586;
import net.minecraft.class_3222;
import net.minecraft.class_3965;

/**
 * Using a container with the extract key held moves the stacks of the player's slot set into the
 * player's inventory, or in DEPOSIT behaviour the main-hand stack into the container. In MAPPING
 * behaviour using a block begins a mapping session instead.
 */
public final class OutputSlotExtractor {
    /** Asked in this order; the first enabled one that matches serves a block entity. */
    private static final List<ContainerSupport> SUPPORTS = List.of(
            new MenuContainerSupport(), new FarmersDelightSupport(), new InventoryContainerSupport());

    private OutputSlotExtractor() {
    }

    public static List<String> getConfigList(String key) {
        return BetterRemovalConfig.get().getList(key);
    }

    /** The config switch of a container key; unset, the slot rules' default or else on. */
    public static boolean isContainerEnabled(String key) {
        return BetterRemovalConfig.get().getSwitch(key, SlotRuleRegistry.configKeys().getOrDefault(key, true));
    }

    public static void register() {
        UseBlockCallback.EVENT.register(OutputSlotExtractor::onUseBlock);
    }

    private static class_1269 onUseBlock(class_1657 player, class_1937 world, class_1268 hand, class_3965 hit) {
        if (world.field_9236 || !(player instanceof class_3222 serverPlayer)) return class_1269.field_5811;
        InteractionModeManager.State state = InteractionModeManager.getState(serverPlayer);
        if (state.behavior() == Behavior.MAPPING) {
            if (InteractionModeManager.isMappingAvailable()) {
                MappingSessionManager.begin(serverPlayer, hit.method_17777());
            }
            // Passing lets the block open its screen, which the session maps.
            return class_1269.field_5811;
        }
        if (!ExtractKeyStateManager.isAltKeyDown(player)) return class_1269.field_5811;
        class_2586 blockEntity = world.method_8321(hit.method_17777());
        ContainerSupport support = supportFor(blockEntity);
        if (support == null) return class_1269.field_5811;
        boolean deposit = state.behavior() == Behavior.DEPOSIT;
        int[] slots = deposit ? support.depositSlots(blockEntity, state.slotSet())
                : support.extractSlots(blockEntity, state.slotSet());
        if (slots == null) return class_1269.field_5811;
        ContainerAccess access = support.access(blockEntity, player);
        if (access == null) return class_1269.field_5811;
        if (deposit) {
            class_1799 held = player.method_6047();
            for (int slot : slots) {
                if (held.method_7960()) break;
                held.method_7934(access.insert(slot, held, false));
            }
        } else {
            for (int slot : slots) {
                class_1799 taken = access.take(slot, access.get(slot).method_7947(), player);
                if (!taken.method_7960()) player.method_31548().method_7398(taken);
            }
        }
        access.markDirty();
        MenuSlotAccess.closeAll(player);
        return class_1269.field_5812;
    }

    private static ContainerSupport supportFor(class_2586 blockEntity) {
        if (blockEntity == null) return null;
        for (ContainerSupport support : SUPPORTS) {
            if (support.enabled() && support.matches(blockEntity)) return support;
        }
        return null;
    }
}
