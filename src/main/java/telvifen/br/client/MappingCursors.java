package telvifen.br.client;

import telvifen.br.BetterRemoval;
import telvifen.br.slot.SlotRole;

import java.nio.ByteBuffer;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWImage;
import org.lwjgl.system.MemoryUtil;
import org.slf4j.Logger;

/**
 * Shows a custom icon per slot role as the cursor while slot mapping is active, and the default
 * arrow when there is no role.
 */
@Environment(EnvType.CLIENT)
public final class MappingCursors {
    private static final Logger LOGGER = BetterRemoval.LOGGER;
    private static final int HOTSPOT_X = 0;
    private static final int HOTSPOT_Y = 0;
    /**
     * Frames between forced re-asserts of the current cursor, so a cursor reset elsewhere is
     * replaced again even when the role has not changed.
     */
    private static final int REFRESH_FRAMES = 60;

    /** GLFW cursor handles keyed by role. */
    private static final Map<SlotRole, Long> CACHE = new EnumMap<>(SlotRole.class);
    /** Roles whose cursor could not be built, so they aren't retried. */
    private static final Set<SlotRole> MISSING = EnumSet.noneOf(SlotRole.class);
    /** What we last installed: 0 = the default arrow, > 0 = a custom cursor handle. -1 = untracked. */
    private static long currentHandle = -1L;
    /** Frames left before we re-assert {@link #currentHandle} even if it looks unchanged. */
    private static int refreshCountdown;

    private MappingCursors() {}

    /** Shows the cursor for {@code role}, or the arrow when there is no role. */
    public static void apply(SlotRole role) {
        long window = window();
        if (window == 0L) return;
        // A role without a usable texture also yields 0, so it falls back to the arrow.
        long handle = role == null ? 0L : cursorFor(role);
        // Handles are never -1, so the first call after start or restore() always installs. An
        // unchanged cursor is re-set every 60th call: skipped calls count 60 down to 1, and the
        // call that reaches 0 re-asserts.
        if (handle == currentHandle) {
            // Cursor unchanged: only re-assert periodically (see REFRESH_FRAMES).
            if (--refreshCountdown > 0) return;
        }
        refreshCountdown = REFRESH_FRAMES;
        setCursor(window, handle);
        currentHandle = handle;
    }

    /** Puts the arrow back and drops all cursor state. */
    public static void restore() {
        long window = window();
        // Only a custom cursor needs undoing, because 0 is already the arrow and -1 means nothing
        // was installed. The arrow goes back before the handles are destroyed below.
        if (window != 0L && currentHandle > 0L) setCursor(window, 0L);
        // -1 makes the next apply() install even the arrow.
        currentHandle = -1L;
        refreshCountdown = 0;
        // MISSING is kept, so roles that failed stay on the arrow without another load attempt.
        CACHE.values().forEach(MappingCursors::destroy);
        CACHE.clear();
    }

    private static long cursorFor(SlotRole role) {
        Long cached = CACHE.get(role);
        if (cached != null) return cached;
        // A broken texture is tried once, not on every frame.
        if (MISSING.contains(role)) return 0L;
        long handle = create(role);
        if (handle == 0L) {
            MISSING.add(role);
            LOGGER.info("[mapping] cursor texture for {} is missing or unusable, keeping the default cursor", role);
            return 0L;
        }
        CACHE.put(role, handle);
        return handle;
    }

    private static long create(SlotRole role) {
        // No usable texture -> keep the arrow instead of a broken cursor.
        try (class_1011 image = MappingIcons.open(role)) {
            if (image == null) return 0L;
            String file = String.valueOf(MappingIcons.texture(role));
            int width = image.method_4307();
            int height = image.method_4323();
            if (width <= 0 || height <= 0) return 0L;
            if (width > 64 || height > 64) {
                // Larger cursors are scaled down by the OS and look blurry.
                LOGGER.warn("[mapping] cursor {} is {}x{}; the OS scales it down and it will look blurry",
                        file, width, height);
            }

            // Four bytes per pixel, written one int each, so a 32x32 icon needs 4096 bytes.
            ByteBuffer pixels = MemoryUtil.memAlloc(width * height * 4);
            GLFWImage glfwImage = GLFWImage.malloc();
            try {
                pixels.asIntBuffer().put(image.method_48463());
                glfwImage.width(width);
                glfwImage.height(height);
                glfwImage.pixels(pixels);
                // Hotspot 0,0 is the top-left pixel. glfwCreateCursor copies the pixels, so both
                // buffers can be freed in finally. It returns 0 on failure, which cursorFor treats
                // as missing.
                return GLFW.glfwCreateCursor(glfwImage, HOTSPOT_X, HOTSPOT_Y);
            } finally {
                glfwImage.free();
                MemoryUtil.memFree(pixels);
            }
        } catch (Throwable t) {
            // Any failure ends as 0, which shows the arrow.
            LOGGER.warn("[mapping] failed to load cursor for {}: {}", role, t.toString());
            return 0L;
        }
    }

    private static void setCursor(long window, long handle) {
        try {
            GLFW.glfwSetCursor(window, handle);
        } catch (Throwable ignored) {
            // Cursor polish must never break the mapping flow.
        }
    }

    private static void destroy(long handle) {
        if (handle <= 0L) return;
        try {
            GLFW.glfwDestroyCursor(handle);
        } catch (Throwable ignored) {
        }
    }

    private static long window() {
        class_310 mc = class_310.method_1551();
        // 0 while the client or its window is unavailable, and apply() then does nothing.
        return mc == null || mc.method_22683() == null ? 0L : mc.method_22683().method_4490();
    }
}
