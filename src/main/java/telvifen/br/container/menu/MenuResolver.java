package telvifen.br.container.menu;

import telvifen.br.BetterRemoval;
import telvifen.br.slot.SlotRole;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1657;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3908;

import org.slf4j.Logger;

/**
 * Opens a block's menu through its menu provider so recorded mappings can be checked
 * against it. Menus whose construction fails yield {@code null}.
 */
public final class MenuResolver {

    /** Translation keys for the reasons a recorded mapping cannot be used, returned by {@link #check}. */
    public static final String ERROR_NOT_PROVIDER = "better-removal.mapping.error.not_provider";
    public static final String ERROR_MENU_FAILED = "better-removal.mapping.error.menu_failed";
    public static final String ERROR_SIZE_CHANGED = "better-removal.mapping.error.size_changed";
    public static final String ERROR_SLOT_UNUSABLE = "better-removal.mapping.error.slot_unusable";

    private static final Logger LOGGER = BetterRemoval.LOGGER;

    /** Last message logged per block entity class, so a repeating failure logs once. */
    private static final Map<String, String> LAST_LOGGED = new ConcurrentHashMap<>();

    private MenuResolver() {}

    /**
     * Builds the block's menu for {@code player}. Returns {@code null} when the block entity
     * is no menu provider or the menu cannot be built. The caller closes it with
     * {@link #close}.
     */
    public static class_1703 open(class_2586 blockEntity, class_1657 player) {
        if (blockEntity == null || player == null) {
            return null;
        }
        // A block entity that is no menu provider yields null without logging.
        if (!(blockEntity instanceof class_3908 factory)) {
            return null;
        }
        try {
            // Built with sync id 0 only for reading and never shown to the player. Every non-null
            // result must go to close.
            return factory.createMenu(0, player.method_31548(), player);
        } catch (Throwable t) {
            // Logged once per block entity class until the message changes.
            logOnce(blockEntity, "menu construction failed: " + t);
            return null;
        }
    }

    /** Closes a menu opened for reading, running its close hooks. */
    public static void close(class_1703 menu, class_1657 player) {
        if (menu == null) {
            return;
        }
        try {
            // Close hooks run so the menu can release what it took. Exceptions are swallowed so
            // close never throws, including from check's finally.
            menu.method_7595(player);
        } catch (Throwable ignored) {
            // Failures in close hooks are ignored.
        }
    }

    /**
     * Whether {@code menuIndex} names an existing, non-fake slot that does not belong to the
     * player's own inventory.
     */
    public static boolean isUsable(class_1703 menu, class_1657 player, int menuIndex) {
        // The index is range-checked against the slot list before any slot is fetched.
        if (menu == null || menuIndex < 0 || menuIndex >= menu.field_7761.size()) {
            return false;
        }
        try {
            class_1735 slot = menu.method_7611(menuIndex);
            if (slot == null || isFakeSlot(slot)) {
                return false;
            }
            // With no player, any existing non-fake slot counts. Otherwise the slot's inventory
            // must not be the very same object as the player's inventory.
            return player == null || slot.field_7871 != player.method_31548();
        } catch (Throwable t) {
            return false;
        }
    }

    private static boolean isFakeSlot(class_1735 slot) {
        return slot != null && slot.method_55059();
    }

    /**
     * Returns the translation key of the first problem that makes {@code map} unusable with
     * the block's current menu, or {@code null} if it is usable.
     */
    public static String check(MenuMap map, class_2586 blockEntity, class_1657 player) {
        if (map == null) {
            return ERROR_MENU_FAILED;
        }
        // A null block entity also fails this instanceof test and reports not_provider.
        if (!(blockEntity instanceof class_3908)) {
            return ERROR_NOT_PROVIDER;
        }
        class_1703 menu = open(blockEntity, player);
        if (menu == null) {
            return ERROR_MENU_FAILED;
        }
        try {
            // A different slot count is reported before any slot is checked.
            if (menu.field_7761.size() != map.menuSize()) {
                return ERROR_SIZE_CHANGED;
            }
            // NONE slots are not checked; only slots the mapping acts on must be usable.
            for (SlotRole role : List.of(SlotRole.INPUT, SlotRole.FUEL, SlotRole.OUTPUT)) {
                for (int slot : map.slots(role)) {
                    if (!isUsable(menu, player, slot)) {
                        return ERROR_SLOT_UNUSABLE;
                    }
                }
            }
            return null;
        } catch (Throwable t) {
            return ERROR_MENU_FAILED;
        } finally {
            // The menu is closed on every path, including the early returns.
            close(menu, player);
        }
    }

    /**
     * The server player nearest to {@code pos} (Manhattan distance), or {@code null} when there
     * is none or {@code world} is not a server world.
     */
    public static class_1657 probePlayer(class_1937 world, class_2338 pos) {
        if (!(world instanceof class_3218 serverWorld) || pos == null) {
            return null;
        }
        class_1657 best = null;
        // On ties the first player found is kept.
        int bestDistance = Integer.MAX_VALUE;
        try {
            for (class_3222 candidate : serverWorld.method_18456()) {
                class_2338 candidatePos = candidate.method_24515();
                // Example: player at (3,64,-2) and pos (0,60,0) give 3+4+2=9.
                int distance = Math.abs(candidatePos.method_10263() - pos.method_10263())
                        + Math.abs(candidatePos.method_10264() - pos.method_10264())
                        + Math.abs(candidatePos.method_10260() - pos.method_10260());
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = candidate;
                }
            }
            return best;
        } catch (Throwable t) {
            return null;
        }
    }

    private static void logOnce(class_2586 blockEntity, String message) {
        String key = blockEntity.getClass().getName();
        // put returns the previous message; a repeat is skipped. Two alternating messages for one
        // class log every time.
        if (message.equals(LAST_LOGGED.put(key, message))) {
            return;
        }
        LOGGER.info("[menu-map] {}: {}", key, message);
    }
}
