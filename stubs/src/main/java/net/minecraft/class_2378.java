// Stand-in for Minecraft's Registry (class_2378): entries by id, and the tags the host binds in
// place of data packs.
package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class class_2378<T> {
    private final class_5321<? extends class_2378<T>> key;
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new HashMap<>();
    private final Map<class_2960, Set<T>> tags = new HashMap<>();

    public class_2378(class_5321<? extends class_2378<T>> key) {
        this.key = key;
    }

    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        registry.byId.put(id, entry);
        registry.ids.put(entry, id);
        return entry;
    }

    public class_5321<? extends class_2378<T>> method_30517() {
        return key;
    }

    public Optional<class_5321<T>> method_29113(T entry) {
        return Optional.ofNullable(ids.get(entry)).map(id -> class_5321.method_29179(key, id));
    }

    public boolean method_10250(class_2960 id) {
        return byId.containsKey(id);
    }

    /** Stand-in for a data pack's tag file: the entries of a tag. */
    public void bindTag(class_6862<T> tag, Set<T> entries) {
        tags.put(tag.comp_327(), entries);
    }

    boolean isIn(T entry, class_6862<T> tag) {
        return tags.getOrDefault(tag.comp_327(), Set.of()).contains(entry);
    }
}
