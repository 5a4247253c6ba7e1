/*
 * Records, per player UUID, the pressed state last reported by the client's key-state packets.
 * Joining sets the state to false and disconnecting removes it, so stale states do not carry over.
 * isAltKeyDown returns false for null players and for players with no entry.
 */
package telvifen.br.networking;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1657;

public final class ExtractKeyStateManager {
    private static final Map<UUID, Boolean> ALT_STATES = new ConcurrentHashMap<>();

    private ExtractKeyStateManager() {
    }

    public static void registerServerHandlers() {
        PayloadTypeRegistry.playC2S().register(ExtractKeyStateC2SPacket.ID, ExtractKeyStateC2SPacket.CODEC);

        ServerPlayNetworking.registerGlobalReceiver(
                ExtractKeyStateC2SPacket.ID,
                (payload, context) -> ALT_STATES.put(context.player().method_5667(), payload.pressed()));

        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
                ALT_STATES.put(handler.field_14140.method_5667(), false));
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
                ALT_STATES.remove(handler.field_14140.method_5667()));
    }

    public static boolean isAltKeyDown(class_1657 player) {
        return player != null && ALT_STATES.getOrDefault(player.method_5667(), false);
    }
}
