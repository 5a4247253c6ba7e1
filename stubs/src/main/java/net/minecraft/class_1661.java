// Stand-in for Minecraft's PlayerInventory (class_1661): the 36 main slots, the selected hotbar slot
// and offerOrDrop, which fills matching stacks first, then empty slots.
package net.minecraft;

public class class_1661 extends class_1277 {
    public int field_7545;

    public class_1661() {
        super(36);
    }

    public class_1799 method_7391() {
        return method_5438(field_7545);
    }

    public boolean method_7394(class_1799 stack) {
        int before = stack.method_7947();
        for (int pass = 0; pass < 2 && !stack.method_7960(); pass++) {
            for (int slot = 0; slot < method_5439() && !stack.method_7960(); slot++) {
                class_1799 current = method_5438(slot);
                if (pass == 0 && !current.method_7960() && class_1799.method_31577(current, stack)) {
                    int moved = Math.min(stack.method_7947(), current.method_7914() - current.method_7947());
                    current.method_7933(Math.max(0, moved));
                    stack.method_7934(Math.max(0, moved));
                } else if (pass == 1 && current.method_7960()) {
                    method_5447(slot, stack.method_7971(stack.method_7914()));
                }
            }
        }
        return stack.method_7947() < before;
    }

    /** What does not fit would be dropped at the player's feet; the stand-in world keeps no items. */
    public void method_7398(class_1799 stack) {
        method_7394(stack);
    }
}
