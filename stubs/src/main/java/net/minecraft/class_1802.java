// Stand-in for Minecraft's Items (class_1802): the items the mod and the example host name.
package net.minecraft;

public final class class_1802 {
    public static final class_1792 field_20391 = new class_1792("minecraft:stone", 64); // STONE
    public static final class_1792 field_33400 = new class_1792("minecraft:raw_iron", 64); // RAW_IRON
    public static final class_1792 field_8713 = new class_1792("minecraft:coal", 64); // COAL
    public static final class_1792 field_8583 = new class_1792("minecraft:oak_log", 64); // OAK_LOG
    public static final class_1792 field_8550 = new class_1792("minecraft:bucket", 16); // BUCKET
    public static final class_1792 field_8428 = new class_1792("minecraft:bowl", 64); // BOWL
    public static final class_1792 field_8469 = new class_1792("minecraft:glass_bottle", 64); // GLASS_BOTTLE

    private class_1802() {
    }
}
