/*
 * Builds a read-only Configured tree that shows each stored menu map and how many slots it has for
 * each role. Each call to createRootEntry reads the current MenuMapStore.all() again and wraps
 * each map in a leaf. That leaf's value is a list of translated role-count lines. Translation goes
 * through translate(), which falls back to the raw key. Edits never reach the maps: update and set
 * ignore their input, and no file is loaded or saved.
 */
package telvifen.br.config;

import telvifen.br.container.menu.MenuMap;
import telvifen.br.container.menu.MenuMapStore;
import telvifen.br.slot.SlotRole;

import com.mrcrayfish.configured.api.ActionResult;
import com.mrcrayfish.configured.api.ConfigType;
import com.mrcrayfish.configured.api.IConfigEntry;
import com.mrcrayfish.configured.api.IConfigValue;
import com.mrcrayfish.configured.api.IModConfig;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1657;
import net.minecraft.class_2561;

import org.jetbrains.annotations.Nullable;

/**
 * Read-only, display-only "Mappings" config for Better Removal.
 *
 * It is a flat list of {@link MenuMapStore#all()}; each entry lists the slot roles
 * its menu map covers. Every entry is a locked leaf under a single root
 * ({@link #createRootEntry()}).
 *
 * All actions return {@code success()} and values are no-ops: nothing is read from
 * or written back to this file.
 */
public final class BetterRemovalMappingsConfig implements IModConfig {
    /**
     * Shared with BetterRemovalConfigProvider, which compares it with the requesting mod's id to
     * decide whether to return any configs.
     */
    public static final String MOD_ID = "better-removal";
    public static final String FILE_NAME = "better-removal-menu-maps";

    /**
     * Created eagerly once, so the provider hands out the same object on every call.
     */
    private static final BetterRemovalMappingsConfig INSTANCE = new BetterRemovalMappingsConfig();

    private BetterRemovalMappingsConfig() {
    }

    public static BetterRemovalMappingsConfig get() {
        return INSTANCE;
    }

    public boolean isReadOnly() {
        return true;
    }

    public ConfigType getType() {
        return ConfigType.CLIENT;
    }

    public String getFileName() {
        return FILE_NAME;
    }

    public String getModId() {
        return MOD_ID;
    }

    public String getTranslationKey() {
        return "config.better-removal.mappings";
    }

    /**
     * Any player, including null, gets success here.
     */
    public ActionResult canPlayerEdit(class_1657 player) {
        return ActionResult.success();
    }

    public ActionResult update(IConfigEntry entry) {
        return ActionResult.success();
    }

    public ActionResult loadWorldConfig(Path path) {
        return ActionResult.success();
    }

    /**
     * Nothing is cached, so a tree built after the store changes shows the new maps.
     */
    public IConfigEntry createRootEntry() {
        List<IConfigEntry> children = new ArrayList<>();
        List<MenuMap> maps = MenuMapStore.all();
        // With no maps the root still gets one placeholder leaf, labelled with the translated
        // empty text and carrying no role lines.
        if (maps.isEmpty()) {
            children.add(new MappingEntry(emptyLabel(), List.of()));
        } else {
            for (MenuMap map : maps) {
                // The map's match string is used as the leaf's label, entry name and translation
                // key.
                children.add(new MappingEntry(map.match(), roleLines(map)));
            }
        }
        return new RootEntry(children);
    }

    /** One "role ×count" line per role the map actually covers. */
    private static List<String> roleLines(MenuMap map) {
        List<String> lines = new ArrayList<>();
        // Only these three roles are listed, in this fixed order. For example, a map with 2 input
        // slots, no output slots and 1 fuel slot yields the translated input name followed by "
        // ×2", then the translated fuel name followed by " ×1".
        for (SlotRole role : List.of(SlotRole.INPUT, SlotRole.OUTPUT, SlotRole.FUEL)) {
            int n = map.slots(role).length;
            if (n > 0) lines.add(translate(role.getTranslationKey()) + " ×" + n);
        }
        // If a map covers none of the three roles, it gets one empty-label line instead of an
        // empty list.
        if (lines.isEmpty()) lines.add(emptyLabel());
        return lines;
    }

    private static String emptyLabel() {
        return translate("better-removal.mapping.entry_empty");
    }

    /** Resolves through the language; falls back to the key when that fails. */
    private static String translate(String key) {
        try {
            return class_2561.method_43471(key).getString();
        } catch (Throwable t) {
            return key;
        }
    }

    /** Root node — children are the flat per-mapping leaves. */
    private record RootEntry(List<IConfigEntry> children) implements IConfigEntry {
        public List<IConfigEntry> getChildren() {
            return children;
        }

        public boolean isRoot() {
            return true;
        }

        public boolean isLeaf() {
            return false;
        }

        /**
         * The root holds only children, so it has no value object.
         */
        public IConfigValue<?> getValue() {
            return null;
        }

        public String getEntryName() {
            return "root";
        }

        public @Nullable class_2561 getTooltip() {
            return class_2561.method_43471("config.better-removal.mappings.tooltip");
        }

        /**
         * The root gives no translation key; its text comes from the tooltip above and the name
         * "root".
         */
        public @Nullable String getTranslationKey() {
            return null;
        }
    }

    /** One leaf per mapping; its value is the list of slot-role lines. */
    private record MappingEntry(String label, List<String> roles) implements IConfigEntry {
        public List<IConfigEntry> getChildren() {
            return List.of();
        }

        public boolean isRoot() {
            return false;
        }

        public boolean isLeaf() {
            return true;
        }

        /**
         * Each call wraps the same label and roles list in a new RolesValue; nothing is kept
         * between calls.
         */
        public IConfigValue<?> getValue() {
            return new RolesValue(label, roles);
        }

        public String getEntryName() {
            return label;
        }

        public @Nullable class_2561 getTooltip() {
            return null;
        }

        /**
         * The map's label is handed over unchanged as the key.
         */
        public String getTranslationKey() {
            return label;
        }
    }

    /** Immutable list value — {@link #set} is a no-op. */
    private record RolesValue(String label, List<String> roles) implements IConfigValue<List<String>> {
        @Override
        public List<String> get() {
            // get and getDefault return the same list, which is why isDefault is always true and
            // isChanged always false.
            return roles;
        }

        @Override
        public List<String> getDefault() {
            return roles;
        }

        @Override
        public void set(List<String> value) {
        }

        @Override
        public boolean isValid(List<String> value) {
            return true;
        }

        public boolean isDefault() {
            return true;
        }

        public boolean isChanged() {
            return false;
        }

        /**
         * There is no earlier state to go back to, so restoring does nothing.
         */
        public void restore() {
        }

        public @Nullable class_2561 getComment() {
            return null;
        }

        public String getTranslationKey() {
            return label;
        }

        public @Nullable class_2561 getValidationHint() {
            return null;
        }

        public String getName() {
            return label;
        }

        /**
         * No cache exists to clear.
         */
        public void cleanCache() {
        }

        /**
         * Neither restart flag is ever set, since the value cannot change.
         */
        public boolean requiresWorldRestart() {
            return false;
        }

        public boolean requiresGameRestart() {
            return false;
        }
    }
}
