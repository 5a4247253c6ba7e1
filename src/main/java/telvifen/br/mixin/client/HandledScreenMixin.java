/*
 * Mixes into the container screen class and implements MappingScreenAccess. This lets mapping code
 * read four shadowed geometry fields and find the slot under a point through the screen's private
 * lookup. An injection at the tail of drawForeground hands the screen, draw context and mouse
 * position to MappingSession.renderForeground. As a result, the mapping overlay is drawn after the
 * screen's own foreground.
 */
package telvifen.br.mixin.client;

import telvifen.br.client.MappingScreenAccess;
import telvifen.br.client.MappingSession;

import net.minecraft.class_1735;
import net.minecraft.class_332;
import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Gives the mapping code a container screen's geometry and hovered slot, and draws the mapping
 * overlay over the screen's foreground.
 */
@Mixin(class_465.class)
public abstract class HandledScreenMixin implements MappingScreenAccess {
    @Shadow
    protected int field_2776;
    @Shadow
    protected int field_2800;
    @Shadow
    protected int field_2792;
    @Shadow
    protected int field_2779;

    /**
     * Mixin binds this shadow to the target's method, so the body only runs if the mixin was never
     * applied.
     */
    @Shadow
    private class_1735 method_2386(double x, double y) {
        throw new AssertionError();
    }

    @Override
    public int betterremoval$guiLeft() {
        return field_2776;
    }

    @Override
    public int betterremoval$guiTop() {
        return field_2800;
    }

    @Override
    public int betterremoval$backgroundWidth() {
        return field_2792;
    }

    @Override
    public int betterremoval$backgroundHeight() {
        return field_2779;
    }

    @Override
    public class_1735 betterremoval$slotAt(double mouseX, double mouseY) {
        return method_2386(mouseX, mouseY);
    }

    /** drawForeground runs with the container's top-left as origin, as the overlay expects. */
    @Inject(method = "drawForeground", at = @At("TAIL"))
    private void betterremoval$drawForeground(class_332 context, int mouseX, int mouseY, CallbackInfo ci) {
        // The double cast through Object is needed because at compile time the mixin class is not
        // a subtype of the screen it is applied to.
        MappingSession.renderForeground((class_465<?>) (Object) this, context, mouseX, mouseY);
    }
}
