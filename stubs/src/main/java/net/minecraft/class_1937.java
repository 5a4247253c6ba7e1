// Stand-in for Minecraft's World (class_1937): block entities by position, and the block updates
// that would be sent to clients.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class class_1937 {
    public final boolean field_9236;
    private final Map<class_2338, class_2586> blockEntities = new ConcurrentHashMap<>();
    /** Stand-in: the positions of every updateListeners call, in order. */
    public final List<class_2338> updates = new ArrayList<>();

    public class_1937(boolean isClient) {
        this.field_9236 = isClient;
    }

    public void method_8438(class_2586 blockEntity) {
        blockEntity.method_31662(this);
        blockEntities.put(blockEntity.method_11016(), blockEntity);
    }

    public class_2586 method_8321(class_2338 pos) {
        return blockEntities.get(pos);
    }

    public void method_8413(class_2338 pos, class_2680 oldState, class_2680 newState, int flags) {
        updates.add(pos);
    }
}
