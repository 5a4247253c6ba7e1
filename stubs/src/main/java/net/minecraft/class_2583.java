// Stand-in for Minecraft's Style (class_2583): colour, click and hover event.
package net.minecraft;

public final class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null, null, null);

    private final class_124 color;
    private final class_2558 clickEvent;
    private final class_2568 hoverEvent;

    private class_2583(class_124 color, class_2558 clickEvent, class_2568 hoverEvent) {
        this.color = color;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
    }

    public class_2583 method_10977(class_124 color) {
        return new class_2583(color, clickEvent, hoverEvent);
    }

    public class_2583 method_10958(class_2558 clickEvent) {
        return new class_2583(color, clickEvent, hoverEvent);
    }

    public class_2583 method_10949(class_2568 hoverEvent) {
        return new class_2583(color, clickEvent, hoverEvent);
    }

    /**
     * A new TextColor from the formatting on each call, where Minecraft's Style stores and returns
     * one.
     */
    public class_5251 method_10973() {
        return color == null ? null : new class_5251(color.method_532());
    }

    public class_2558 method_10970() {
        return clickEvent;
    }
}
