// Stand-in for Minecraft's CommandManager (class_2170): its dispatcher, filled through Fabric's
// CommandRegistrationCallback when it is created, as Fabric API does.
package net.minecraft;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

public class class_2170 {
    private final CommandDispatcher<class_2168> field_9832 = new CommandDispatcher<>();

    /**
     * Only Fabric's callback fills this dispatcher, unlike Minecraft, which first registers every
     * vanilla command here.
     */
    public class_2170(class_5364 environment) {
        CommandRegistrationCallback.EVENT.invoker().register(field_9832, new class_7157(), environment);
    }

    public CommandDispatcher<class_2168> method_9235() {
        return field_9832;
    }

    public static LiteralArgumentBuilder<class_2168> method_9247(String literal) {
        return LiteralArgumentBuilder.literal(literal);
    }

    public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public enum class_5364 {
        field_25421 // INTEGRATED
    }
}
