/*
 * Common entry point: it loads the main config, the slot rules and the stored menu maps, then
 * registers the network handlers for extract-key state, mapping sessions and interaction modes,
 * the block-use hook and the command. Slot-rule block ids are checked again once the server has
 * started.
 */
package telvifen.br;

import telvifen.br.behavior.InteractionModeManager;
import telvifen.br.command.BetterRemovalCommand;
import telvifen.br.config.BetterRemovalConfig;
import telvifen.br.container.menu.MenuMapStore;
import telvifen.br.container.rule.SlotRuleRegistry;
import telvifen.br.mapping.MappingSessionManager;
import telvifen.br.networking.ExtractKeyStateManager;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_2960;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class BetterRemoval implements ModInitializer {
    public static final String MOD_ID = "better-removal";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Builds a class_2960 in this mod's namespace from the given path, so every id the mod makes
     * carries the MOD_ID prefix.
     */
    public static class_2960 id(String path) {
        return class_2960.method_60655(MOD_ID, path);
    }

    @Override
    public void onInitialize() {
        // The config, rules and maps are loaded before any handler is registered, so the first
        // packet, block use or command already finds them in place.
        BetterRemovalConfig.get().load();
        SlotRuleRegistry.load();
        MenuMapStore.load();
        ExtractKeyStateManager.registerServerHandlers();
        MappingSessionManager.registerServerHandlers();
        InteractionModeManager.registerServerHandlers();
        OutputSlotExtractor.register();
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                BetterRemovalCommand.register(dispatcher));
        // Block ids are checked once every registry is filled.
        ServerLifecycleEvents.SERVER_STARTED.register(server -> SlotRuleRegistry.revalidateBlockIds());
    }
}
