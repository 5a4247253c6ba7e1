// Stand-in for Minecraft's HandledScreen (class_465): a menu's screen, centred, with the slot under
// the pointer; render draws the foreground, whose origin is the container's top-left.
package net.minecraft;

public abstract class class_465<T extends class_1703> extends class_437 {
    protected final T field_2797;
    protected int field_2792 = 176;
    protected int field_2779 = 166;
    protected int field_2776;
    protected int field_2800;

    protected class_465(T handler, class_1661 inventory, class_2561 title) {
        super(title);
        this.field_2797 = handler;
    }

    @Override
    protected void method_25426() {
        field_2776 = (field_22789 - field_2792) / 2;
        field_2800 = (field_22790 - field_2779) / 2;
    }

    public T method_17577() {
        return field_2797;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_2388(context, mouseX, mouseY);
    }

    protected void method_2388(class_332 context, int mouseX, int mouseY) {
    }

    /** Private in Minecraft; protected here so that the host's screen can stand in for the mixin's shadow. */
    protected class_1735 method_2386(double x, double y) {
        for (class_1735 slot : field_2797.field_7761) {
            if (method_2387(slot, x, y) && slot.method_7682()) return slot;
        }
        return null;
    }

    private boolean method_2387(class_1735 slot, double x, double y) {
        double px = x - field_2776;
        double py = y - field_2800;
        return px >= slot.field_7873 - 1 && px < slot.field_7873 + 17 && py >= slot.field_7872 - 1 && py < slot.field_7872 + 17;
    }
}
