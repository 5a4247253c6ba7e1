/*
 * Holds the main JSON config as a tree that is reread from disk on every access whenever the file
 * text has changed, and serves lists and switches from it. It also acts as a Configured
 * IModConfig: createRootEntry builds the edit tree from the current values and the slot-rule
 * registry's keys, and update writes back only the leaves the user changed. The file text last
 * read or written is cached in text, so the mod's own writes are not parsed again.
 */
package telvifen.br.config;

import telvifen.br.BetterRemoval;
import telvifen.br.container.rule.SlotRuleRegistry;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mrcrayfish.configured.api.ActionResult;
import com.mrcrayfish.configured.api.ConfigType;
import com.mrcrayfish.configured.api.IConfigEntry;
import com.mrcrayfish.configured.api.IConfigValue;
import com.mrcrayfish.configured.api.IModConfig;

import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1657;
import net.minecraft.class_2561;

import org.jetbrains.annotations.Nullable;

/**
 * The main config, {@code config/better-removal.json}: the {@code menu_mapping} switch, the
 * {@code slot_rules} (legacy {@code experimental_slot_rules}) and one switch per container key.
 * The file is read again whenever it changed on disk, so hand edits count at once. In Configured
 * the switches are shown in one folder per group and saved through {@link #update}.
 */
public final class BetterRemovalConfig implements IModConfig {
    public static final String FILE_NAME = "better-removal";
    private static final String MENU_MAPPING = "menu_mapping";
    private static final String SLOT_RULES = "slot_rules";
    private static final String FARMERS_DELIGHT = "farmersdelight";

    /**
     * Pretty-printed with HTML escaping off, so characters such as < or = in rule strings are
     * written as-is.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private static final BetterRemovalConfig INSTANCE = new BetterRemovalConfig();

    /**
     * Replaced whole on each reparse or update; readers always go through values() to get the
     * current tree.
     */
    private JsonObject values = new JsonObject();
    /** The file's text as last read or written. */
    private String text = "";

    private BetterRemovalConfig() {
    }

    public static BetterRemovalConfig get() {
        return INSTANCE;
    }

    public Path getPath() {
        return FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME + ".json");
    }

    /** Reads the file; without one, writes the defaults. */
    public synchronized void load() {
        if (!Files.isRegularFile(getPath())) {
            values = new JsonObject();
            // Defaults written on first start: mapping enabled and an empty rule list; container
            // switches are left out so they fall back to their defaults.
            values.addProperty(MENU_MAPPING, true);
            values.add(SLOT_RULES, new JsonArray());
            // save sets text to the written JSON, so the values() call below reads the file back
            // without reparsing it.
            save();
        }
        // Read even when defaults were just written, so an existing file's contents replace the
        // initial empty tree.
        values();
    }

    /** A list of strings; empty when the key is absent. */
    public synchronized List<String> getList(String key) {
        JsonElement list = values().get(key);
        List<String> entries = new ArrayList<>();
        if (list != null && list.isJsonArray()) {
            // Strings are taken as they are; any other element becomes its JSON text, e.g. the
            // number 3 becomes "3" and an object {"a":1} becomes {"a":1}.
            list.getAsJsonArray().forEach(entry -> entries.add(entry.isJsonPrimitive() ? entry.getAsString() : entry.toString()));
        }
        return entries;
    }

    /** A switch; {@code fallback} when it is not set. */
    public synchronized boolean getSwitch(String key, boolean fallback) {
        JsonElement value = values().get(key);
        // Only a real JSON boolean counts: a string "true" or a number falls back, as does a
        // missing key.
        return value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isBoolean()
                ? value.getAsBoolean() : fallback;
    }

    private JsonObject values() {
        Path path = getPath();
        try {
            String now = Files.readString(path);
            // The tree is reparsed only when the text differs from what was last read or written.
            if (!now.equals(text)) {
                text = now;
                // text is set before parsing, so a malformed file is warned about once and the
                // previous tree stays until the file changes again.
                values = JsonParser.parseString(now).getAsJsonObject();
            }
        } catch (NoSuchFileException e) {
            // Deleted since: the values last read stay.
        } catch (Exception e) {
            BetterRemoval.LOGGER.warn("[config] failed to read {}: {}", path, e.toString());
        }
        return values;
    }

    private void save() {
        Path path = getPath();
        try {
            Files.createDirectories(path.getParent());
            // Serialized once and kept in text, which is exactly what goes to disk, so the next
            // values() sees no change.
            text = GSON.toJson(values);
            Files.writeString(path, text);
        } catch (Exception e) {
            BetterRemoval.LOGGER.error("[config] failed to save {}: {}", path, e.toString());
        }
    }

    public boolean isReadOnly() {
        return false;
    }

    public ConfigType getType() {
        return ConfigType.UNIVERSAL;
    }

    public String getFileName() {
        return FILE_NAME;
    }

    public String getModId() {
        return BetterRemoval.MOD_ID;
    }

    public String getTranslationKey() {
        return "config.better-removal.main";
    }

    public ActionResult canPlayerEdit(class_1657 player) {
        return ActionResult.success();
    }

    public ActionResult loadWorldConfig(Path path) {
        return ActionResult.success();
    }

    /** Writes every changed value of the tree to the file. */
    @Override
    public synchronized ActionResult update(IConfigEntry entry) {
        // Reads the file first and edits a deep copy, so hand edits made since the screen opened
        // survive and only changed leaves are overwritten.
        values = values().deepCopy();
        collectChanges(entry);
        save();
        return ActionResult.success();
    }

    private void collectChanges(IConfigEntry entry) {
        // Only leaves whose value differs from what was read when the tree was built are written;
        // untouched leaves keep whatever the file now holds.
        if (entry.getValue() instanceof Value<?> value && value.isChanged()) {
            values.add(value.getName(), GSON.toJsonTree(value.get()));
        }
        entry.getChildren().forEach(this::collectChanges);
    }

    /** menu_mapping and slot_rules at the root, then one folder a group with its switches. */
    @Override
    public IConfigEntry createRootEntry() {
        List<IConfigEntry> children = new ArrayList<>();
        children.add(leaf(MENU_MAPPING, true, getSwitch(MENU_MAPPING, true)));
        children.add(leaf(SLOT_RULES, List.<String>of(), getList(SLOT_RULES)));
        // A TreeMap, so group folders appear in alphabetical order after the two root leaves.
        Map<String, List<IConfigEntry>> groups = new TreeMap<>();
        groups.computeIfAbsent(FARMERS_DELIGHT, g -> new ArrayList<>())
                .add(leaf(FARMERS_DELIGHT, true, getSwitch(FARMERS_DELIGHT, true)));
        Map<String, String> groupOf = SlotRuleRegistry.configGroups();
        // Each registry key's default comes from the slot rules, and its current value falls back
        // to that default when unset.
        SlotRuleRegistry.configKeys().forEach((key, defaultEnabled) -> groups
                .computeIfAbsent(groupOf.get(key), g -> new ArrayList<>())
                .add(leaf(key, defaultEnabled, getSwitch(key, defaultEnabled))));
        // Group folders carry no value, which makes them non-leaves.
        groups.forEach((group, switches) -> children.add(new Entry(group, false, switches, null)));
        return new Entry("root", true, children, null);
    }

    private static <T> IConfigEntry leaf(String name, T defaultValue, T value) {
        return new Entry(name, false, List.of(), new Value<>(name, defaultValue, value));
    }

    private record Entry(String name, boolean isRoot, List<IConfigEntry> children, IConfigValue<?> value)
            implements IConfigEntry {
        @Override
        public List<IConfigEntry> getChildren() {
            return children;
        }

        /**
         * An entry is a leaf exactly when it carries a value; folders and the root pass null.
         */
        public boolean isLeaf() {
            return value != null;
        }

        @Override
        public IConfigValue<?> getValue() {
            return value;
        }

        @Override
        public String getEntryName() {
            return name;
        }

        public @Nullable class_2561 getTooltip() {
            return null;
        }

        public String getTranslationKey() {
            return "config.better-removal." + name;
        }
    }

    /** A value as read from the file; set() keeps the edit until update() writes it. */
    private static final class Value<T> implements IConfigValue<T> {
        private final String name;
        private final T defaultValue;
        private final T initial;
        private T value;

        Value(String name, T defaultValue, T value) {
            this.name = name;
            this.defaultValue = defaultValue;
            this.initial = value;
            this.value = value;
        }

        @Override
        public T get() {
            return value;
        }

        @Override
        public T getDefault() {
            return defaultValue;
        }

        @Override
        public void set(T value) {
            this.value = value;
        }

        @Override
        public boolean isValid(T value) {
            // Only null is rejected; any value of the right type is accepted.
            return value != null;
        }

        public boolean isDefault() {
            return Objects.equals(value, defaultValue);
        }

        /**
         * Compared with the value read when the entry was built, not with the default: restoring a
         * default that differs from the file counts as a change.
         */
        public boolean isChanged() {
            return !Objects.equals(value, initial);
        }

        public void restore() {
            value = defaultValue;
        }

        public @Nullable class_2561 getComment() {
            return null;
        }

        public String getTranslationKey() {
            return "config.better-removal." + name;
        }

        public @Nullable class_2561 getValidationHint() {
            return null;
        }

        public String getName() {
            return name;
        }

        public void cleanCache() {
        }

        public boolean requiresWorldRestart() {
            return false;
        }

        public boolean requiresGameRestart() {
            return false;
        }
    }
}
