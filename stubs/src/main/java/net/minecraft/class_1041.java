// Stand-in for Minecraft's Window (class_1041): no GLFW window is made, so the handle is 0.
package net.minecraft;

public class class_1041 {
    public long method_4490() {
        return 0L;
    }

    public int method_4486() {
        return 427;
    }

    public int method_4502() {
        return 240;
    }
}
