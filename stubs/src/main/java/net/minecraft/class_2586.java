// Stand-in for Minecraft's BlockEntity (class_2586): a position, a block state and a world.
package net.minecraft;

public abstract class class_2586 {
    private final class_2338 pos;
    private final class_2680 cachedState;
    private class_1937 world;

    protected class_2586(class_2338 pos, class_2680 state) {
        this.pos = pos;
        this.cachedState = state;
    }

    public class_2338 method_11016() {
        return pos;
    }

    public class_2680 method_11010() {
        return cachedState;
    }

    public class_1937 method_10997() {
        return world;
    }

    public void method_31662(class_1937 world) {
        this.world = world;
    }

    public void method_5431() {
    }
}
