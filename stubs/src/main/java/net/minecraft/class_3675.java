// Stand-in for Minecraft's InputUtil (class_3675): no GLFW window, so isKeyPressed reads the keys
// that the host holds down.
package net.minecraft;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class class_3675 {
    /** Stand-in: the key codes the host holds down. */
    public static final Set<Integer> PRESSED = ConcurrentHashMap.newKeySet();

    private class_3675() {
    }

    public static boolean method_15987(long handle, int code) {
        return PRESSED.contains(code);
    }

    public record class_306(int method_1444) {
    }

    public enum class_307 {
        field_1668; // KEYSYM

        public class_306 method_1447(int code) {
            return new class_306(code);
        }
    }
}
