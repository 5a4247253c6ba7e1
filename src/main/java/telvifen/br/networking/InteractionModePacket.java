/*
 * Carries a behaviour, a slot set and a mapping flag. The same payload type travels both from
 * client to server and back, and the tests round-trip it through both registries. write and the
 * buffer constructor must keep the same field order, and CODEC simply delegates to them.
 */
package telvifen.br.networking;

import telvifen.br.BetterRemoval;
import telvifen.br.behavior.Behavior;
import telvifen.br.slot.SlotSet;

import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * The interaction mode, both ways: the client sends the mode it picked, the server answers with the
 * mode it stored and whether mapping is available.
 */
public record InteractionModePacket(Behavior behavior, SlotSet slotSet, boolean mappingAvailable) implements class_8710 {
    public static final class_8710.class_9154<InteractionModePacket> ID =
            new class_8710.class_9154<>(BetterRemoval.id("interaction_mode"));

    public static final class_9139<class_9129, InteractionModePacket> CODEC =
            class_9139.method_56438(
                    (InteractionModePacket value, class_9129 buf) -> value.write(buf),
                    (class_9129 buf) -> new InteractionModePacket(buf));

    public InteractionModePacket(class_2540 buf) {
        // Reads the fields in write's order: behaviour enum, slot set enum, then the boolean.
        // Swapping any two would decode the wrong bytes.
        this(buf.method_10818(Behavior.class), buf.method_10818(SlotSet.class), buf.readBoolean());
    }

    public void write(class_2540 buf) {
        buf.method_10817(this.behavior);
        buf.method_10817(this.slotSet);
        // The flag is written in both directions, whatever the sender means by it.
        buf.method_52964(this.mappingAvailable);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
