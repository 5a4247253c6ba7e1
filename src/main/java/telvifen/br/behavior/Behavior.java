package telvifen.br.behavior;

import java.util.Locale;

/**
 * What using a container does: take stacks out, put the held stack in, or record a menu map.
 */
public enum Behavior {
    EXTRACT,
    DEPOSIT,
    MAPPING;

    public String getTranslationKey() {
        return "better-removal.behavior." + name().toLowerCase(Locale.ROOT);
    }
}
