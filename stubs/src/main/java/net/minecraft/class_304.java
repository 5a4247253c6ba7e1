// Stand-in for Minecraft's KeyBinding (class_304): a named binding to a key that counts its presses.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class class_304 {
    /** Every binding by its translation key. */
    public static final Map<String, class_304> field_1657 = new ConcurrentHashMap<>();

    public final class_3675.class_306 field_1655;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.field_1655 = type.method_1447(code);
        field_1657.put(translationKey, this);
    }

    public static void method_1420(class_3675.class_306 key) {
        field_1657.values().stream().filter(binding -> binding.field_1655.equals(key))
                .forEach(binding -> binding.timesPressed++);
    }

    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }
}
