/*
 * Keeps one server-side mapping session per player UUID, in which the player assigns slot roles to
 * the menu of the block at a fixed position, and stores each accepted change as a MenuMap. begin
 * opens the menu once to measure its slot count, reuses a stored map with the same key and size,
 * and replies with a feedback packet. setRole, reached from the update-packet receiver, checks the
 * open menu against the session, applies the role, validates the candidate map with
 * MenuResolver.check until it first passes, and persists it. end flushes the store and drops the
 * session.
 */
package telvifen.br.mapping;

import telvifen.br.BetterRemoval;
import telvifen.br.behavior.Behavior;
import telvifen.br.behavior.InteractionModeManager;
import telvifen.br.container.menu.MenuMap;
import telvifen.br.container.menu.MenuMapStore;
import telvifen.br.container.menu.MenuResolver;
import telvifen.br.container.rule.SlotRules;
import telvifen.br.networking.MappingFeedbackS2CPacket;
import telvifen.br.networking.MappingUpdateC2SPacket;
import telvifen.br.slot.SlotRole;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1703;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3908;

import org.slf4j.Logger;

public final class MappingSessionManager {
    public static final String ERROR_NO_SESSION = "better-removal.mapping.error.no_session";
    public static final String ERROR_NO_BLOCK = "better-removal.mapping.error.no_block";
    public static final String ERROR_NO_MENU = "better-removal.mapping.error.no_menu";
    public static final String OK = "better-removal.mapping.ok";
    public static final String CLEARED = "better-removal.mapping.cleared";

    private static final Logger LOGGER = BetterRemoval.LOGGER;

    /**
     * Shared by all the static methods: begin replaces a player's entry, setRole reads it and end
     * removes it, so an update with no entry is answered with ERROR_NO_SESSION.
     */
    private static final Map<UUID, Session> SESSIONS = new ConcurrentHashMap<>();

    private MappingSessionManager() {
    }

    public static void registerServerHandlers() {
        PayloadTypeRegistry.playC2S().register(MappingUpdateC2SPacket.ID, MappingUpdateC2SPacket.CODEC);
        PayloadTypeRegistry.playS2C().register(MappingFeedbackS2CPacket.ID, MappingFeedbackS2CPacket.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(MappingUpdateC2SPacket.ID,
                (pkt, ctx) -> setRole(ctx.player(), pkt.menuIndex(), pkt.role()));
    }

    /**
     * Returns without feedback when the player, the position or the object there is missing; the
     * other failures report through fail and create no session.
     */
    public static void begin(class_3222 player, class_2338 pos) {
        if (player == null || pos == null) return;
        class_2586 be = player.method_37908().method_8321(pos);
        if (be == null) return;

        if (!(be instanceof class_3908)) {
            fail(player, be, MenuResolver.ERROR_NOT_PROVIDER);
            return;
        }
        class_1703 probe = MenuResolver.open(be, player);
        if (probe == null) {
            fail(player, be, MenuResolver.ERROR_MENU_FAILED);
            return;
        }
        // The probe menu exists only to record the slot count, and it is closed at once; setRole
        // later compares the real open menu against this size.
        int menuSize = probe.field_7761.size();
        MenuResolver.close(probe, player);

        String match = matchKey(be);
        Session current = SESSIONS.get(player.method_5667());
        // A player re-targeting a block with the same match key keeps the current session, its
        // roles and its original position, and only gets the feedback resent.
        if (current != null && current.match.equals(match)) {
            sendFeedback(player, current, true, OK);
            return;
        }
        Session session = new Session(pos, match, menuSize);
        MenuMap stored = MenuMapStore.findExact(match);
        // A stored map is preloaded only when its size matches; for example, a map saved for 27
        // slots is ignored when the menu now reports 54, and the session starts empty.
        if (stored != null && stored.menuSize() == menuSize) {
            session.roles.putAll(stored.byMenuIndex());
        }
        SESSIONS.put(player.method_5667(), session);
        LOGGER.info("[menu-map] {} started mapping {} (menuSize={})", player.method_5477().getString(), match, menuSize);
        sendFeedback(player, session, true, OK);
    }

    /**
     * Names the block by its id, or by the class simple name when there is no id, shows the
     * translated reason in chat and logs it; no session changes.
     */
    private static void fail(class_3222 player, class_2586 be, String reasonKey) {
        class_2960 id = SlotRules.blockId(be);
        String name = id == null ? be.getClass().getSimpleName() : id.toString();
        player.method_7353(class_2561.method_43469("better-removal.mapping.failed",
                name, class_2561.method_43471(reasonKey)), false);
        LOGGER.info("[menu-map] cannot map {}: {}", name, reasonKey);
    }

    /**
     * The checks run in order: session present; behavior still MAPPING and mapping available, or
     * else the session is ended rather than rejected; the object still at the session position; a
     * non-inventory menu open; the same slot count; and a usable index.
     */
    public static void setRole(class_3222 player, int menuIndex, SlotRole role) {
        if (player == null) return;
        Session session = SESSIONS.get(player.method_5667());
        if (session == null) {
            reject(player, null, ERROR_NO_SESSION);
            return;
        }
        if (InteractionModeManager.getState(player).behavior() != Behavior.MAPPING) {
            end(player);
            return;
        }
        if (!InteractionModeManager.isMappingAvailable()) {
            end(player);
            return;
        }
        class_2586 be = player.method_37908().method_8321(session.pos);
        if (be == null) {
            reject(player, session, ERROR_NO_BLOCK);
            return;
        }
        class_1703 menu = player.field_7512;
        // An update is refused when no menu is open, or when the open menu is the player's own
        // inventory menu.
        if (menu == null || menu == player.field_7498) {
            reject(player, session, ERROR_NO_MENU);
            return;
        }
        if (menu.field_7761.size() != session.menuSize) {
            reject(player, session, MenuResolver.ERROR_SIZE_CHANGED);
            return;
        }
        if (!MenuResolver.isUsable(menu, player, menuIndex)) {
            reject(player, session, MenuResolver.ERROR_SLOT_UNUSABLE);
            return;
        }
        // The previous role is kept so that a failed check can restore the map exactly, removing a
        // new entry or putting the old role back.
        SlotRole previous = session.roles.get(menuIndex);
        if (role == null || role == SlotRole.NONE) {
            session.roles.remove(menuIndex);
        } else {
            session.roles.put(menuIndex, role);
        }
        MenuMap candidate = new MenuMap(session.match, session.menuSize, MenuMap.toRoleLists(session.roles));
        // The full check runs per session only until it passes once; after that, changes are
        // persisted without rerunning it.
        if (!session.rebuildChecked) {
            String failure = MenuResolver.check(candidate, be, player);
            if (failure != null) {
                if (previous == null) session.roles.remove(menuIndex);
                else session.roles.put(menuIndex, previous);
                reject(player, session, failure);
                return;
            }
            session.rebuildChecked = true;
        }
        MenuMapStore.putOrReplace(candidate);
        LOGGER.info("[menu-map] {} set menu slot {} of {} to {}",
                player.method_5477().getString(), menuIndex, session.match, role == null ? SlotRole.NONE : role);
        // Each accepted change is written to the store at once, and CLEARED is reported when the
        // last role has been removed.
        sendFeedback(player, session, true, candidate.isEmpty() ? CLEARED : OK);
    }

    /**
     * The store is flushed on every call, even with no session; the inactive packet is sent only
     * when a session was actually removed, so closing an unrelated screen sends nothing.
     */
    public static void end(class_3222 player) {
        if (player == null) return;
        MenuMapStore.flush();
        if (SESSIONS.remove(player.method_5667()) == null) return;
        safeSend(player, new MappingFeedbackS2CPacket(false, true, "", "", 0, List.of()));
    }

    /**
     * Only the no-session case lacks a session; it gets a chat message and an inactive packet.
     * Otherwise the current roles are resent with ok false, which replaces any local change on the
     * receiving side.
     */
    private static void reject(class_3222 player, Session session, String messageKey) {
        if (session == null) {
            message(player, messageKey);
            safeSend(player, new MappingFeedbackS2CPacket(false, false, messageKey, "", 0, List.of()));
            return;
        }
        sendFeedback(player, session, false, messageKey);
    }

    private static void sendFeedback(class_3222 player, Session session, boolean ok, String messageKey) {
        List<MappingFeedbackS2CPacket.RoleEntry> entries = new ArrayList<>();
        session.roles.forEach((slot, role) -> entries.add(new MappingFeedbackS2CPacket.RoleEntry(slot, role)));
        safeSend(player, new MappingFeedbackS2CPacket(true, ok, messageKey, session.match, session.menuSize, entries));
    }

    /**
     * Sending is skipped while the player has no network handler. Any Throwable from the send is
     * swallowed, so feedback never interrupts the caller.
     */
    private static void safeSend(class_3222 player, MappingFeedbackS2CPacket packet) {
        try {
            if (player.field_13987 != null) ServerPlayNetworking.send(player, packet);
        } catch (Throwable ignored) {
        }
    }

    private static void message(class_3222 player, String messageKey) {
        player.method_7353(class_2561.method_43471(messageKey), false);
    }

    private static String matchKey(class_2586 be) {
        class_2960 id = SlotRules.blockId(be);
        return id != null ? id.toString() : "@" + be.getClass().getName().toLowerCase(Locale.ROOT);
    }

    /**
     * pos, match and menuSize are fixed when the session starts; roles keep insertion order, so
     * feedback lists entries in the order they were assigned.
     */
    private static final class Session {
        final class_2338 pos;
        final String match;
        final int menuSize;
        final Map<Integer, SlotRole> roles = new LinkedHashMap<>();
        boolean rebuildChecked;

        Session(class_2338 pos, String match, int menuSize) {
            this.pos = pos;
            this.match = match;
            this.menuSize = menuSize;
        }
    }
}
