/*
 * Client entry point: it registers the extract and mode-wheel key bindings and the receivers for
 * mapping feedback and mode packets. Each end tick it sends the extract key's physical state
 * whenever that state changes, and opens the mode wheel on a key press. Container screens get a
 * scroll hook and a close hook that both go to MappingSession.
 */
package telvifen.br;

import telvifen.br.behavior.InteractionModeManager;
import telvifen.br.client.MappingSession;
import telvifen.br.client.ModeWheel;
import telvifen.br.mapping.MappingSessionState;
import telvifen.br.networking.ExtractKeyStateC2SPacket;
import telvifen.br.networking.InteractionModePacket;
import telvifen.br.networking.MappingFeedbackS2CPacket;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_465;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public final class BetterRemovalClient implements ClientModInitializer {
    /**
     * Translation key of the key-binding category shared by both bindings.
     */
    private static final String CATEGORY = "key.categories.better-removal";

    private static class_304 extractKey;
    private static class_304 modeWheelKey;
    /** The extract key state last sent to the server. */
    private static boolean sentPressed;

    @Override
    public void onInitializeClient() {
        // Defaults to left Alt; the binding is read by its bound key code in
        // isExtractKeyPhysicallyDown, not through the binding's own pressed state.
        extractKey = KeyBindingHelper.registerKeyBinding(new class_304("key.better-removal.extract",
                class_3675.class_307.field_1668, GLFW.GLFW_KEY_LEFT_ALT, CATEGORY));
        modeWheelKey = KeyBindingHelper.registerKeyBinding(new class_304("key.better-removal.mode_wheel",
                class_3675.class_307.field_1668, GLFW.GLFW_KEY_G, CATEGORY));

        // One handler drives both the extract-state sync and the mode-wheel key.
        ClientTickEvents.END_CLIENT_TICK.register(BetterRemovalClient::onEndTick);
        ClientPlayNetworking.registerGlobalReceiver(MappingFeedbackS2CPacket.ID,
                (payload, context) -> MappingSessionState.update(payload));
        ClientPlayNetworking.registerGlobalReceiver(InteractionModePacket.ID,
                (payload, context) -> InteractionModeManager.updateClient(payload));
        // Only class_465 screens get the hooks; each screen registers its own listeners at init,
        // so every newly opened screen is covered.
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            if (!(screen instanceof class_465<?> handled)) return;
            // Returning false cancels the scroll, so a scroll that MappingSession.onMouseScrolled
            // handles (returns true) is not passed on to the screen.
            ScreenMouseEvents.allowMouseScroll(screen).register((scrolled, mouseX, mouseY, horizontal, vertical) ->
                    !MappingSession.onMouseScrolled(handled, mouseX, mouseY, vertical));
            // Lets the mapping session react whenever the container screen goes away.
            ScreenEvents.remove(screen).register(removed -> MappingSession.onScreenClosing());
        });
    }

    private static void onEndTick(class_310 client) {
        // Nothing is sent while client.field_1724 is null.
        if (client.field_1724 == null) return;
        boolean pressed = isExtractKeyPhysicallyDown();
        // Edge-triggered: a packet goes out only when the state differs from sentPressed, so
        // holding the key for many ticks sends one true and, on release, one false.
        if (pressed != sentPressed) {
            sentPressed = pressed;
            ClientPlayNetworking.send(new ExtractKeyStateC2SPacket(pressed));
        }
        // Drains every queued press this tick; isOpen keeps a second ModeWheel from replacing one
        // already shown.
        while (modeWheelKey.method_1436()) {
            if (!ModeWheel.isOpen()) client.method_1507(new ModeWheel());
        }
    }

    /**
     * The physical state of the extract key's bound key, read from the window, so it also counts
     * while a screen is open.
     */
    public static boolean isExtractKeyPhysicallyDown() {
        class_310 client = class_310.method_1551();
        // Before key setup or without a window the key counts as released, so callers never meet a
        // null.
        if (extractKey == null || client == null || client.method_22683() == null) return false;
        return class_3675.method_15987(client.method_22683().method_4490(),
                KeyBindingHelper.getBoundKeyOf(extractKey).method_1444());
    }
}
