/*
 * Carries a request to set one menu slot's role: the menu index followed by the role as an enum.
 * CODEC routes through write and the buffer constructor, which read the fields in the order
 * written. On the server, MappingSessionManager.setRole treats a NONE role as removing the slot's
 * entry.
 */
package telvifen.br.networking;

import telvifen.br.BetterRemoval;
import telvifen.br.slot.SlotRole;

import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record MappingUpdateC2SPacket(int menuIndex, SlotRole role) implements class_8710 {
    public static final class_8710.class_9154<MappingUpdateC2SPacket> ID =
            new class_8710.class_9154<>(BetterRemoval.id("mapping_update"));

    public static final class_9139<class_9129, MappingUpdateC2SPacket> CODEC =
            class_9139.method_56438(
                    (MappingUpdateC2SPacket value, class_9129 buf) -> value.write(buf),
                    (class_9129 buf) -> new MappingUpdateC2SPacket(buf));

    public MappingUpdateC2SPacket(class_2540 buf) {
        this(buf.method_10816(), buf.method_10818(SlotRole.class));
    }

    public void write(class_2540 buf) {
        buf.method_10804(this.menuIndex);
        buf.method_10817(this.role);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
