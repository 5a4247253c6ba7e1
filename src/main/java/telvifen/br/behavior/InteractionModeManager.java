/*
 * Keeps one behaviour and slot set per player on the server, keyed by UUID, and mirrors the local
 * player's copy on the client. Client requests arrive as InteractionModePacket and pass through
 * choose, which stores only allowed combinations and always answers with refreshClient; the same
 * packet type carries the answer back to updateClient. Leaving MAPPING ends the player's mapping
 * session, and disconnecting drops the stored state.
 */
package telvifen.br.behavior;

import telvifen.br.OutputSlotExtractor;
import telvifen.br.mapping.MappingSessionManager;
import telvifen.br.networking.InteractionModePacket;
import telvifen.br.slot.SlotSet;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;

/**
 * Each player's interaction mode, stored on the server, and the client's copy of its own.
 */
public final class InteractionModeManager {
    /**
     * A mode as a value pair; record equality lets ModeWheel compare an entry with the current
     * mode.
     */
    public record State(Behavior behavior, SlotSet slotSet) {
    }

    /**
     * What a player without a stored entry gets: extract from output slots.
     */
    public static final State DEFAULT = new State(Behavior.EXTRACT, SlotSet.OUTPUT);

    /**
     * Only players who made an allowed choice have an entry; getState falls back to DEFAULT for
     * the rest.
     */
    private static final Map<UUID, State> STATES = new ConcurrentHashMap<>();

    /**
     * Written by the packet receiver and read by the mode wheel; volatile so a reader sees the
     * latest reference.
     */
    private static volatile State clientState = DEFAULT;
    private static volatile boolean clientMappingAvailable;

    private InteractionModeManager() {
    }

    public static void registerServerHandlers() {
        // The packet is registered for both directions because the client's request and the
        // server's answer share one type.
        PayloadTypeRegistry.playC2S().register(InteractionModePacket.ID, InteractionModePacket.CODEC);
        PayloadTypeRegistry.playS2C().register(InteractionModePacket.ID, InteractionModePacket.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(InteractionModePacket.ID,
                (payload, context) -> choose(context.player(), payload.behavior(), payload.slotSet()));
        // A joining player's client is told its mode and whether mapping is available before it
        // picks anything.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> refreshClient(handler.field_14140));
        // Removing the entry means a player who reconnects starts again at DEFAULT.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
                STATES.remove(handler.field_14140.method_5667()));
    }

    public static State getState(class_3222 player) {
        // Example: a player who never chose, or whose choice was rejected, reads EXTRACT with
        // OUTPUT.
        return STATES.getOrDefault(player.method_5667(), DEFAULT);
    }

    public static boolean isMappingAvailable() {
        return OutputSlotExtractor.isContainerEnabled("menu_mapping");
    }

    /** Sends the player's stored mode and the mapping availability to its client. */
    public static void refreshClient(class_3222 player) {
        State state = getState(player);
        ServerPlayNetworking.send(player, new InteractionModePacket(state.behavior(), state.slotSet(), isMappingAvailable()));
    }

    /**
     * Stores a choice the server allows; MAPPING needs mapping to be available and DEPOSIT puts into
     * INPUT or FUEL slots only. The client is answered either way.
     */
    private static void choose(class_3222 player, Behavior behavior, SlotSet slotSet) {
        // The packet's own mappingAvailable flag is ignored here; availability is always read from
        // the server config.
        boolean allowed = switch (behavior) {
            case EXTRACT -> true;
            case DEPOSIT -> slotSet == SlotSet.INPUT || slotSet == SlotSet.FUEL;
            case MAPPING -> isMappingAvailable();
        };
        if (allowed) {
            // Switching away from MAPPING ends the open session first; switching between other
            // modes leaves sessions alone.
            if (getState(player).behavior() == Behavior.MAPPING && behavior != Behavior.MAPPING) {
                MappingSessionManager.end(player);
            }
            STATES.put(player.method_5667(), new State(behavior, slotSet));
        }
        // Sent even on a refusal: a client that asked for DEPOSIT with OUTPUT gets its previous
        // mode back and its wheel shows the stored state.
        refreshClient(player);
    }

    public static State getClientState() {
        return clientState;
    }

    public static boolean isClientMappingAvailable() {
        return clientMappingAvailable;
    }

    /** Client side: takes the mode the server answered with. */
    public static void updateClient(InteractionModePacket packet) {
        // Replaces both values from the server's answer; the next wheel render shows the new
        // current entry.
        clientState = new State(packet.behavior(), packet.slotSet());
        clientMappingAvailable = packet.mappingAvailable();
    }
}
