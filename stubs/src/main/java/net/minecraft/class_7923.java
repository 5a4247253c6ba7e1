// Stand-in for Minecraft's Registries (class_7923): the block registry, filled by the host.
package net.minecraft;

public final class class_7923 {
    public static final class_7922<class_2248> field_41175 = new class_7922<>(class_5321.method_29180(class_2960.method_60655("minecraft", "block")));

    private class_7923() {
    }
}
