// Stand-in for Fabric API's ScreenMouseEvents, which no registry serves: a screen's scroll goes to
// the screen only while every listener allows it.
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_437;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public final class ScreenMouseEvents {
    private static final Map<class_437, Event<AllowMouseScroll>> ALLOW_SCROLL =
            Collections.synchronizedMap(new WeakHashMap<>());

    private ScreenMouseEvents() {
    }

    public static Event<AllowMouseScroll> allowMouseScroll(class_437 screen) {
        return ALLOW_SCROLL.computeIfAbsent(screen, s -> new Event<>(listeners -> (scrolled, x, y, h, v) -> {
            for (AllowMouseScroll listener : listeners) {
                if (!listener.allowMouseScroll(scrolled, x, y, h, v)) return false;
            }
            return true;
        }));
    }

    @FunctionalInterface
    public interface AllowMouseScroll {
        boolean allowMouseScroll(class_437 screen, double mouseX, double mouseY, double horizontalAmount,
                                 double verticalAmount);
    }
}
