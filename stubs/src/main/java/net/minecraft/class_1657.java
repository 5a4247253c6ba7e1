// Stand-in for Minecraft's PlayerEntity (class_1657): id, name, world, position, inventory, hands
// and the open menu.
package net.minecraft;

import java.util.UUID;

public abstract class class_1657 {
    private final class_1937 world;
    private final UUID uuid;
    private final String name;
    private final class_1661 inventory = new class_1661();
    public final class_1723 field_7498 = new class_1723();
    public class_1703 field_7512 = field_7498;

    protected class_1657(class_1937 world, UUID uuid, String name) {
        this.world = world;
        this.uuid = uuid;
        this.name = name;
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }

    public class_1937 method_37908() {
        return world;
    }

    /**
     * Fixed at (0, 64, 0) here; Minecraft gives the player's actual position.
     */
    public class_2338 method_24515() {
        return new class_2338(0, 64, 0);
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public class_1799 method_6047() {
        return inventory.method_7391();
    }

    public void method_7353(class_2561 message, boolean overlay) {
    }
}
