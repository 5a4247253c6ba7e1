package telvifen.br.container.support;

import telvifen.br.slot.SlotSet;

import net.minecraft.class_1657;
import net.minecraft.class_2586;

/**
 * One flavour of container that extraction and deposit can serve: which block entities it
 * matches, how their slots are reached and which slots a slot set names. Slot lists are
 * {@code null} when there are none.
 */
public interface ContainerSupport {

    /** The config switch of this support, or null when it has none of its own. */
    String configKey();

    boolean enabled();

    boolean matches(class_2586 blockEntity);

    ContainerAccess access(class_2586 blockEntity, class_1657 player);

    ContainerAccess access(class_2586 blockEntity);

    int[] extractSlots(class_2586 blockEntity, SlotSet mode);

    int[] depositSlots(class_2586 blockEntity, SlotSet mode);
}
