package telvifen.br.container;

import net.minecraft.class_1799;

public final class Stacks {
    private Stacks() {
    }

    /**
     * Null stacks and empty stacks never match, not even each other.
     */
    public static boolean isSameItem(class_1799 first, class_1799 second) {
        if (first == null || second == null) {
            return false;
        }
        if (first.method_7960() || second.method_7960()) {
            return false;
        }
        return class_1799.method_31577(first, second);
    }
}
