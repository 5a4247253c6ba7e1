// Stand-in for Fabric API's ScreenEvents, which no registry serves; the stand-in MinecraftClient
// fires them when it sets a screen.
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;
import net.minecraft.class_437;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public final class ScreenEvents {
    public static final Event<AfterInit> AFTER_INIT = new Event<>(listeners -> (client, screen, width, height) ->
            listeners.forEach(l -> l.afterInit(client, screen, width, height)));
    private static final Map<class_437, Event<Remove>> REMOVE = Collections.synchronizedMap(new WeakHashMap<>());

    private ScreenEvents() {
    }

    public static Event<Remove> remove(class_437 screen) {
        // Each screen keeps one remove event, held weakly so it goes with the screen; a null
        // screen gets an event here, unlike Fabric, which throws.
        return REMOVE.computeIfAbsent(screen, s -> new Event<>(listeners -> removed ->
                listeners.forEach(l -> l.onRemove(removed))));
    }

    @FunctionalInterface
    public interface AfterInit {
        void afterInit(class_310 client, class_437 screen, int scaledWidth, int scaledHeight);
    }

    @FunctionalInterface
    public interface Remove {
        void onRemove(class_437 screen);
    }
}
