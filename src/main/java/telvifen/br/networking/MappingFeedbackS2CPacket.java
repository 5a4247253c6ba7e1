/*
 * Carries the session state from the server in a fixed wire order: two flags, the message, the
 * match key, the menu size, an entry count, then index and enum role pairs. CODEC delegates to
 * write and the buffer constructor, so both must keep this order. write sends an empty string for
 * a null text, an empty list for null roles, and size 0 for any inactive packet.
 */
package telvifen.br.networking;

import telvifen.br.BetterRemoval;
import telvifen.br.slot.SlotRole;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record MappingFeedbackS2CPacket(boolean active, boolean ok, String message, String match, int menuSize,
                                       List<RoleEntry> roles) implements class_8710 {
    public static final class_8710.class_9154<MappingFeedbackS2CPacket> ID =
            new class_8710.class_9154<>(BetterRemoval.id("mapping_feedback"));

    public static final class_9139<class_9129, MappingFeedbackS2CPacket> CODEC =
            class_9139.method_56438(
                    (MappingFeedbackS2CPacket value, class_9129 buf) -> value.write(buf),
                    (class_9129 buf) -> new MappingFeedbackS2CPacket(buf));

    public MappingFeedbackS2CPacket(class_2540 buf) {
        this(buf.readBoolean(), buf.readBoolean(), buf.method_19772(), buf.method_19772(),
                buf.method_10816(), readRoles(buf));
    }

    private static List<RoleEntry> readRoles(class_2540 buf) {
        int size = buf.method_10816();
        // Math.max only guards the capacity; a negative count reads no entries because the loop
        // does not run.
        List<RoleEntry> roles = new ArrayList<>(Math.max(0, size));
        for (int i = 0; i < size; i++) {
            roles.add(new RoleEntry(buf.method_10816(), buf.method_10818(SlotRole.class)));
        }
        // The decoded list is an unmodifiable copy.
        return List.copyOf(roles);
    }

    public void write(class_2540 buf) {
        buf.method_52964(this.active);
        buf.method_52964(this.ok);
        buf.method_10814(this.message == null ? "" : this.message);
        buf.method_10814(this.match == null ? "" : this.match);
        buf.method_10804(this.active ? this.menuSize : 0);
        List<RoleEntry> entries = this.roles == null ? List.of() : this.roles;
        buf.method_10804(entries.size());
        for (RoleEntry entry : entries) {
            buf.method_10804(entry.menuIndex());
            buf.method_10817(entry.role());
        }
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    public record RoleEntry(int menuIndex, SlotRole role) {
    }
}
