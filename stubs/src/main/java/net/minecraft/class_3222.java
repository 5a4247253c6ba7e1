// Stand-in for Minecraft's ServerPlayerEntity (class_3222): keeps the chat it is sent, opens a menu
// from a provider and closes it again.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.UUID;

public class class_3222 extends class_1657 {
    public class_3244 field_13987 = new class_3244(this);
    /** Stand-in: every chat message this player was sent, in order. */
    public final List<class_2561> chat = new ArrayList<>();
    private int syncId;

    public class_3222(class_3218 world, UUID uuid, String name) {
        super(world, uuid, name);
    }

    public class_2168 method_5671() {
        return new class_2168(this);
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        chat.add(message);
    }

    public OptionalInt method_17355(class_3908 factory) {
        if (field_7512 != field_7498) method_7346();
        class_1703 menu = factory.createMenu(++syncId, method_31548(), this);
        if (menu == null) return OptionalInt.empty();
        field_7512 = menu;
        return OptionalInt.of(menu.field_7763);
    }

    public void method_7346() {
        field_7512.method_7595(this);
        field_7512 = field_7498;
    }
}
