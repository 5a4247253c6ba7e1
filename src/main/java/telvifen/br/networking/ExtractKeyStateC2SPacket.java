/*
 * A one-field payload the client sends to the server. CODEC routes encoding to write and decoding
 * to the buffer constructor, so the wire form is a single boolean. method_56479 returns ID, the
 * type key under which the payload is registered.
 */
package telvifen.br.networking;

import telvifen.br.BetterRemoval;

import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Client report of whether the extract key is physically held.
 */
public record ExtractKeyStateC2SPacket(boolean pressed) implements class_8710 {
    public static final class_8710.class_9154<ExtractKeyStateC2SPacket> ID =
            new class_8710.class_9154<>(BetterRemoval.id("extract_key_state"));

    public static final class_9139<class_9129, ExtractKeyStateC2SPacket> CODEC =
            class_9139.method_56438(
                    (ExtractKeyStateC2SPacket value, class_9129 buf) -> value.write(buf),
                    (class_9129 buf) -> new ExtractKeyStateC2SPacket(buf));

    public ExtractKeyStateC2SPacket(class_2540 buf) {
        // Reads the one boolean that write puts down; both sides must stay in step.
        this(buf.readBoolean());
    }

    public void write(class_2540 buf) {
        buf.method_52964(this.pressed);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
