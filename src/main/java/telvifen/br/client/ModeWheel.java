/*
 * Client screen that lays the selectable modes out on a circle round the screen centre, marks the
 * current one, and on a click sends the entry whose angle is closest to the pointer's direction.
 * The entry list is rebuilt on each init from SlotSet and the mapping availability the server last
 * reported, and angle is used by both drawing and clicking, so the two always agree.
 */
package telvifen.br.client;

import telvifen.br.behavior.Behavior;
import telvifen.br.behavior.InteractionModeManager;
import telvifen.br.networking.InteractionModePacket;
import telvifen.br.slot.SlotSet;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_5250;

/**
 * The mode wheel: every interaction mode as a label on a circle round the screen's centre; a click
 * picks the mode nearest the pointer's direction and sends it to the server.
 */
@Environment(EnvType.CLIENT)
public final class ModeWheel extends class_437 {
    /**
     * Distance in screen units from the centre to each label.
     */
    private static final int RADIUS = 70;

    private final List<InteractionModeManager.State> entries = new ArrayList<>();

    public ModeWheel() {
        super(class_2561.method_43471("better-removal.wheel.title"));
    }

    public static boolean isOpen() {
        class_310 client = class_310.method_1551();
        return client != null && client.field_1755 instanceof ModeWheel;
    }

    @Override
    protected void method_25426() {
        // Cleared first because init can run again on the same screen, which would otherwise
        // duplicate entries.
        entries.clear();
        for (SlotSet slotSet : SlotSet.values()) {
            entries.add(new InteractionModeManager.State(Behavior.EXTRACT, slotSet));
        }
        entries.add(new InteractionModeManager.State(Behavior.DEPOSIT, SlotSet.INPUT));
        entries.add(new InteractionModeManager.State(Behavior.DEPOSIT, SlotSet.FUEL));
        // MAPPING is offered only when the server's last answer said mapping is available; its
        // slot set is fixed to OUTPUT and left out of its label.
        if (InteractionModeManager.isClientMappingAvailable()) {
            entries.add(new InteractionModeManager.State(Behavior.MAPPING, SlotSet.OUTPUT));
        }
    }

    /** Entries start at the top and go clockwise. */
    private double angle(int index) {
        // Screen y grows downward, so -π/2 is the top and growing angles run clockwise; with 8
        // entries, index 2 gives 2π·2/8 − π/2 = 0, the right-hand side.
        return 2 * Math.PI * index / entries.size() - Math.PI / 2;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        InteractionModeManager.State current = InteractionModeManager.getClientState();
        for (int i = 0; i < entries.size(); i++) {
            InteractionModeManager.State entry = entries.get(i);
            int x = field_22789 / 2 + (int) Math.round(Math.cos(angle(i)) * RADIUS);
            int y = field_22790 / 2 + (int) Math.round(Math.sin(angle(i)) * RADIUS);
            class_2561 label = label(entry);
            // Record equality: the entry whose behaviour and slot set both match the client state
            // is wrapped in the current-mode text.
            if (entry.equals(current)) label = class_2561.method_43469("better-removal.wheel.current", label);
            // OR-ing in 0xFF000000 forces full alpha onto the slot set's accent colour; the label
            // is drawn 4 units above its point on the circle.
            context.method_27534(field_22793, label, x, y - 4, 0xFF000000 | entry.slotSet().getAccentColor().method_532());
        }
    }

    private static class_2561 label(InteractionModeManager.State entry) {
        class_5250 label = class_2561.method_43471(entry.behavior().getTranslationKey());
        if (entry.behavior() != Behavior.MAPPING) {
            label.method_10852(class_2561.method_43470(" "))
                    .method_10852(class_2561.method_43471(entry.slotSet().getTranslationKey()));
        }
        return label;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // The pointer's angle in the same screen coordinates as angle, so pointing straight up
        // gives -π/2 and matches index 0.
        double pointer = Math.atan2(mouseY - field_22790 / 2.0, mouseX - field_22789 / 2.0);
        int nearest = 0;
        for (int i = 1; i < entries.size(); i++) {
            // IEEEremainder wraps each difference into [-π, π], so angles such as -π/2 and 3π/2
            // count as equal; the strict comparison keeps the earlier index on a tie.
            if (Math.abs(Math.IEEEremainder(pointer - angle(i), 2 * Math.PI))
                    < Math.abs(Math.IEEEremainder(pointer - angle(nearest), 2 * Math.PI))) {
                nearest = i;
            }
        }
        InteractionModeManager.State chosen = entries.get(nearest);
        // Any mouse button picks; the mapping flag sent here is false because the server ignores
        // it and decides availability itself.
        ClientPlayNetworking.send(new InteractionModePacket(chosen.behavior(), chosen.slotSet(), false));
        method_25419();
        return true;
    }
}
