package telvifen.br.slot;

import java.util.Locale;

public enum SlotRole {
    OUTPUT,
    INPUT,
    FUEL,
    NONE;

    /**
     * Cycles roles in a fixed order: OUTPUT -> FUEL -> NONE -> INPUT -> OUTPUT.
     */
    public SlotRole next() {
        // Keep this the exact inverse of previous(); both switches must list every constant.
        return switch (this) {
            case OUTPUT -> FUEL;
            case FUEL -> NONE;
            case NONE -> INPUT;
            case INPUT -> OUTPUT;
        };
    }

    /**
     * Cycles roles in reverse order: INPUT -> NONE -> FUEL -> OUTPUT -> INPUT.
     */
    public SlotRole previous() {
        return switch (this) {
            case OUTPUT -> INPUT;
            case INPUT -> NONE;
            case FUEL -> OUTPUT;
            case NONE -> FUEL;
        };
    }

    public String getTranslationKey() {
        // Locale.ROOT keeps lowercasing independent of the default locale: FUEL gives
        // "better-removal.slot.fuel".
        return "better-removal.slot." + name().toLowerCase(Locale.ROOT);
    }
}
