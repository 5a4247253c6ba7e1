package telvifen.br.adastra;

import telvifen.br.container.rule.SlotRules;

import net.minecraft.class_1937;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2960;

/**
 * Ad Astra machines show their contents from the block's client copy, so a change made here is
 * sent to the clients at once.
 */
public final class AdAstraMachineSupport {
    private static final int NOTIFY_ALL = 3;

    private AdAstraMachineSupport() {
    }

    public static boolean isAdAstraMachine(class_2586 blockEntity) {
        class_2960 id = SlotRules.blockId(blockEntity);
        return id != null && "ad_astra".equals(id.method_12836());
    }

    public static void sync(class_2586 blockEntity) {
        class_1937 world = blockEntity.method_10997();
        if (world == null) return;
        class_2680 state = blockEntity.method_11010();
        world.method_8413(blockEntity.method_11016(), state, state, NOTIFY_ALL);
    }
}
