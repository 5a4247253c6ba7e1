/*
 * Ends the player's mapping session at the start of every close of the handled screen, so a
 * session does not outlast the menu it maps; end is a no-op apart from the flush when there is no
 * session.
 */
package telvifen.br.mixin.server;

import telvifen.br.mapping.MappingSessionManager;

import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3222.class)
public abstract class ServerPlayerCloseScreenMixin {

    @Inject(method = "closeHandledScreen()V", at = @At("HEAD"))
    private void betterremoval$onCloseHandledScreen(CallbackInfo ci) {
        MappingSessionManager.end((class_3222) (Object) this);
    }
}
