package telvifen.br.container.access;

import telvifen.br.container.Stacks;
import telvifen.br.container.menu.MenuResolver;
import telvifen.br.container.support.ContainerAccess;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;

/**
 * Container access over all slots of an open {@link class_1703} menu.
 *
 * <p>Reads and writes go through the menu's vanilla slot objects rather than
 * through the backing inventories directly.
 */
public final class MenuSlotAccess implements ContainerAccess {
    /**
     * Menu views created so far, tracked so they can be closed again.
     * See {@link #closeAll(class_1657)}.
     */
    private static final List<MenuSlotAccess> OPEN = Collections.synchronizedList(new ArrayList<>());

    private final class_1703 menu;
    private final class_1657 player;

    /** Inventories whose slots changed — {@link #markDirty()} targets only these. */
    private final Set<class_1263> touched = new LinkedHashSet<>();

    public MenuSlotAccess(class_1703 menu, class_1657 player) {
        this.menu = menu;
        this.player = player;
        // Each instance registers itself and stays listed until closeAll() handles its player.
        OPEN.add(this);
    }

    /**
     * Close every tracked menu view for {@code player}
     * (or for all players when {@code player == null}). Calls run one at a time, so none
     * finds the list emptied by another.
     */
    public static synchronized void closeAll(class_1657 player) {
        List<MenuSlotAccess> snapshot;
        // The list is emptied under the lock, and views are closed outside it, so close() never
        // runs while OPEN is held.
        synchronized (OPEN) {
            snapshot = new ArrayList<>(OPEN);
            OPEN.clear();
        }
        List<MenuSlotAccess> keep = new ArrayList<>();
        for (MenuSlotAccess access : snapshot) {
            // Players are matched by identity, not equals().
            if (player == null || access.player == player) {
                access.close();
            } else {
                keep.add(access);
            }
        }
        // Views of other players go back in; ones registered meanwhile stay, since addAll appends.
        if (!keep.isEmpty()) {
            synchronized (OPEN) {
                OPEN.addAll(keep);
            }
        }
    }

    private void close() {
        MenuResolver.close(menu, player);
    }

    @Override
    public int size() {
        return menu.field_7761.size();
    }

    @Override
    public class_1799 get(int slot) {
        class_1735 target = slotAt(slot);
        if (target == null) {
            return class_1799.field_8037;
        }
        try {
            class_1799 stack = target.method_7677();
            return stack == null ? class_1799.field_8037 : stack;
        } catch (Throwable t) {
            return class_1799.field_8037;
        }
    }

    @Override
    public int insert(int slot, class_1799 stack, boolean simulate) {
        class_1735 target = slotAt(slot);
        if (target == null || stack == null || stack.method_7960()) {
            return 0;
        }

        int limit = canInsert(target, stack);
        if (limit <= 0) {
            return 0;
        }
        // A simulated insert returns the canInsert() estimate, not an amount measured on the slot.
        if (simulate) {
            return limit;
        }

        try {
            // Insert a copy and measure how much the slot actually took from it.
            class_1799 probe = stack.method_7972();
            int before = probe.method_7947();
            target.method_32755(probe, limit);
            int inserted = before - probe.method_7947();
            if (inserted > 0) {
                // Only inventories that really changed are queued for markDirty().
                touched.add(target.field_7871);
            }
            return inserted;
        } catch (Throwable t) {
            return 0;
        }
    }

    @Override
    public class_1799 take(int slot, int count, class_1657 actor) {
        class_1735 target = slotAt(slot);
        // Without an actor, the player this view was created for takes the items.
        class_1657 taker = actor != null ? actor : player;
        if (target == null || taker == null || count <= 0) {
            return class_1799.field_8037;
        }
        try {
            class_1799 existing = target.method_7677();
            if (existing == null || existing.method_7960()) {
                return class_1799.field_8037;
            }
            int wanted = Math.min(count, existing.method_7947());
            if (wanted <= 0) {
                return class_1799.field_8037;
            }
            // A partial take is refused when the slot doesn't allow the taker to pick up.
            if (!target.method_32754(taker) && wanted < existing.method_7947()) {
                return class_1799.field_8037;
            }
            // wanted is passed as both arguments; only a non-empty result counts as taken.
            class_1799 taken = target.method_32753(wanted, wanted, taker);
            if (taken == null || taken.method_7960()) {
                return class_1799.field_8037;
            }
            touched.add(target.field_7871);
            return taken;
        } catch (Throwable t) {
            return class_1799.field_8037;
        }
    }

    @Override
    public void remove(int slot, int count) {
        class_1735 target = slotAt(slot);
        if (target == null || count <= 0) {
            return;
        }
        try {
            class_1799 existing = target.method_7677();
            if (existing == null || existing.method_7960()) {
                return;
            }
            // Clamped to the stack's count; e.g. removing 10 from 6 leaves the slot empty.
            int actual = Math.min(count, existing.method_7947());
            int remaining = existing.method_7947() - actual;
            if (remaining <= 0) {
                target.method_53512(class_1799.field_8037);
            } else {
                // A new stack with the remaining count is set rather than shrinking the existing
                // one.
                class_1799 remainingStack = existing.method_7972();
                remainingStack.method_7939(remaining);
                target.method_53512(remainingStack);
            }
            touched.add(target.field_7871);
        } catch (Throwable t) {
            // No-op.
        }
    }

    @Override
    public void markDirty() {
        for (class_1263 inventory : touched) {
            try {
                inventory.method_5431();
            } catch (Throwable t) {
                // No-op.
            }
        }
        // Cleared after flushing so each change is marked once; inventories that threw are dropped
        // too.
        touched.clear();
    }

    private class_1735 slotAt(int slot) {
        // Checked against the menu's slot list before the menu is asked for the slot.
        if (slot < 0 || slot >= menu.field_7761.size()) {
            return null;
        }
        try {
            return menu.method_7611(slot);
        } catch (Throwable t) {
            return null;
        }
    }

    private static int canInsert(class_1735 target, class_1799 stack) {
        try {
            if (!target.method_7680(stack)) {
                return 0;
            }
            class_1799 existing = target.method_7677();
            // Space is the slot's max count for this stack minus the held count; e.g. 64 − 50
            // leaves 14.
            int space = target.method_7676(stack) - (existing == null ? 0 : existing.method_7947());
            if (space <= 0) {
                return 0;
            }
            // A different item already in the slot blocks insertion entirely.
            if (existing != null && !existing.method_7960() && !Stacks.isSameItem(existing, stack)) {
                return 0;
            }
            return Math.min(stack.method_7947(), space);
        } catch (Throwable t) {
            return 0;
        }
    }
}
