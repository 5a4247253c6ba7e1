// Stand-in for Brigadier's ArgumentType, which no registry serves: the type of an argument node.
package com.mojang.brigadier.arguments;

public interface ArgumentType<T> {
}
