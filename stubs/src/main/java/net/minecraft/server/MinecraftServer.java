// Stand-in for Minecraft's MinecraftServer: one world and the command manager.
package net.minecraft.server;

import net.minecraft.class_2170;
import net.minecraft.class_3218;

public class MinecraftServer {
    private final class_3218 overworld = new class_3218();
    private final class_2170 commandManager = new class_2170(class_2170.class_5364.field_25421);

    public class_3218 method_30002() {
        return overworld;
    }

    public class_2170 method_3734() {
        return commandManager;
    }
}
