/*
 * Defines four slot groups, each pairing a lowercase key fragment with a class_124 accent value.
 */
package telvifen.br.slot;

import net.minecraft.class_124;

public enum SlotSet {
    OUTPUT("output", class_124.field_1060),
    INPUT("input", class_124.field_1054),
    FUEL("fuel", class_124.field_1065),
    ALL("all", class_124.field_1076);

    private final String name;
    private final class_124 accentColor;

    SlotSet(String name, class_124 accentColor) {
        this.name = name;
        this.accentColor = accentColor;
    }

    public String getName() {
        return name;
    }


    public class_124 getAccentColor() {
        return accentColor;
    }

    /**
     * Shares SlotRole's key prefix, so FUEL yields "better-removal.slot.fuel", the same key as
     * SlotRole.FUEL; ALL has no SlotRole counterpart.
     */
    public String getTranslationKey() {
        return "better-removal.slot." + this.name;
    }
}
