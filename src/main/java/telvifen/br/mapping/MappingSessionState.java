/*
 * Mirrors the session the server reports in feedback packets: update replaces every field from an
 * active packet or clears them on an inactive one, and setLocalRole applies a change ahead of the
 * next packet, which then overwrites it. The fields are volatile and roles is always swapped for a
 * new unmodifiable map instead of being mutated, so readers see either the whole old map or the
 * whole new one. active is set last, after the other fields.
 */
package telvifen.br.mapping;

import telvifen.br.networking.MappingFeedbackS2CPacket;
import telvifen.br.slot.SlotRole;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MappingSessionState {
    private static volatile boolean active;
    private static volatile boolean ok = true;
    private static volatile String message = "";
    private static volatile String match = "";
    private static volatile int menuSize;
    private static volatile Map<Integer, SlotRole> roles = Map.of();

    private MappingSessionState() {
    }

    public static void update(MappingFeedbackS2CPacket packet) {
        if (packet == null) return;
        if (!packet.active()) {
            clear();
            return;
        }
        match = packet.match() == null ? "" : packet.match();
        // A negative size from the packet is clamped to 0.
        menuSize = Math.max(0, packet.menuSize());
        ok = packet.ok();
        message = packet.message() == null ? "" : packet.message();
        Map<Integer, SlotRole> map = new LinkedHashMap<>();
        List<MappingFeedbackS2CPacket.RoleEntry> entries = packet.roles();
        if (entries != null) {
            for (MappingFeedbackS2CPacket.RoleEntry entry : entries) {
                // If the packet repeats an index, the later entry wins.
                map.put(entry.menuIndex(), entry.role());
            }
        }
        roles = Collections.unmodifiableMap(map);
        active = true;
    }

    /**
     * Does nothing while inactive; it resets ok to true but leaves the message as it was.
     */
    public static void setLocalRole(int menuIndex, SlotRole role) {
        if (!active) return;
        Map<Integer, SlotRole> map = new LinkedHashMap<>(roles);
        if (role == null || role == SlotRole.NONE) {
            map.remove(menuIndex);
        } else {
            map.put(menuIndex, role);
        }
        roles = Collections.unmodifiableMap(map);
        ok = true;
    }

    public static void clear() {
        active = false;
        ok = true;
        message = "";
        match = "";
        menuSize = 0;
        roles = Map.of();
    }

    public static boolean isActive() {
        return active;
    }

    public static boolean isOk() {
        return ok;
    }

    public static String getMessage() {
        return message;
    }

    public static String getMatch() {
        return match;
    }

    public static int getMenuSize() {
        return menuSize;
    }

    public static Map<Integer, SlotRole> getRoles() {
        return roles;
    }

    /**
     * An index with no entry reads as NONE, the same value that removes an entry.
     */
    public static SlotRole getRole(int menuIndex) {
        return roles.getOrDefault(menuIndex, SlotRole.NONE);
    }
}
