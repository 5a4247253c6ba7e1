package telvifen.br.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1735;

/**
 * Exposes a container screen's geometry and hovered-slot lookup to the mapping code.
 */
@Environment(EnvType.CLIENT)
public interface MappingScreenAccess {
    int betterremoval$guiLeft();
    int betterremoval$guiTop();
    int betterremoval$backgroundWidth();
    int betterremoval$backgroundHeight();
    class_1735 betterremoval$slotAt(double mouseX, double mouseY);
}
