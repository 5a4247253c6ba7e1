package telvifen.br.client;

import telvifen.br.slot.SlotRole;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_2960;

/**
 * Single source for the mapping icon textures: which file belongs to which {@link SlotRole}, the
 * shared bar texture, and dimension probing.
 */
@Environment(EnvType.CLIENT)
public final class MappingIcons {
    /** Texture of the mapping bar. */
    public static final class_2960 MAPPING_BAR =
            class_2960.method_60655("better-removal", "textures/gui/mapping_bar.png");

    /**
     * SlotRole.NONE has its own icon, so only a null role or an unregistered role gets null from
     * texture().
     */
    private static final Map<SlotRole, class_2960> TEXTURES = new EnumMap<>(SlotRole.class);
    /** Cached pixel dimensions keyed by texture, so we never re-open the PNG per frame. */
    private static final Map<class_2960, int[]> SIZES = new HashMap<>();
    /** Textures we already failed to load, so they aren't retried every frame. */
    private static final Set<class_2960> MISSING = new HashSet<>();

    static {
        put(SlotRole.INPUT, "cursor_input.png");
        put(SlotRole.OUTPUT, "cursor_output.png");
        put(SlotRole.FUEL, "cursor_fuel.png");
        put(SlotRole.NONE, "cursor_ignore.png");
    }

    private MappingIcons() {
    }

    private static void put(SlotRole role, String file) {
        TEXTURES.put(role, class_2960.method_60655("better-removal", "textures/gui/" + file));
    }

    /** Texture for a role, or null when the role is null or has no texture. */
    public static class_2960 texture(SlotRole role) {
        return role == null ? null : TEXTURES.get(role);
    }

    public static class_1011 open(SlotRole role) {
        return open(texture(role));
    }

    /**
     * Opens a texture as an image, or null if it is absent (a missing classpath resource must
     * not crash). Callers must close the image; prefer {@link #size(class_2960)} for dimensions,
     * which probes once and caches.
     */
    public static class_1011 open(class_2960 location) {
        // A location that failed once returns null at once, without another classpath lookup.
        // MISSING is never cleared here, so a resource that appears later is not picked up.
        if (location == null || MISSING.contains(location)) return null;
        String path = "/assets/" + location.method_12836() + "/" + location.method_12832();
        // The stream closes when the method returns, after the image has been read from it.
        try (InputStream in = MappingIcons.class.getResourceAsStream(path)) {
            if (in == null) {
                MISSING.add(location);
                return null;
            }
            return class_1011.method_4309(in);
        } catch (Throwable t) {
            MISSING.add(location);
            return null;
        }
    }

    /**
     * Pixel dimensions of a texture as {width, height}, or null when it is missing. Probed once
     * and cached, so per-frame callers never re-decode the PNG.
     */
    public static int[] size(class_2960 location) {
        if (location == null) return null;
        // Only successes are cached. Missing textures keep returning null cheaply through the
        // MISSING check in open().
        int[] cached = SIZES.get(location);
        if (cached != null) return cached;
        try (class_1011 image = open(location)) {
            if (image == null || image.method_4307() <= 0 || image.method_4323() <= 0) return null;
            int[] size = new int[] {image.method_4307(), image.method_4323()};
            SIZES.put(location, size);
            // The same array goes to every caller, so callers must not modify it.
            return size;
        } catch (Throwable t) {
            return null;
        }
    }
}
