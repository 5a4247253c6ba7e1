package telvifen.br.container.menu;

import telvifen.br.BetterRemoval;
import telvifen.br.container.rule.SlotRules;
import telvifen.br.slot.SlotRole;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.minecraft.class_2586;

import org.slf4j.Logger;

/**
 * Loads, holds and lazily saves menu mappings.
 *
 * <p>Mappings come from two sources, kept separately so shipped mappings can be told apart
 * from user recordings: {@code better-removal/menu-maps.json} shipped inside any mod jar,
 * and {@code config/better-removal/menu-maps.json}. User recordings win over matching
 * shipped entries.
 */
public final class MenuMapStore {

    /** Resource path searched in every mod jar. */
    private static final String RESOURCE_PATH = "better-removal/menu-maps.json";
    private static final String CONFIG_DIR = "better-removal";
    private static final String CONFIG_FILE = "menu-maps.json";

    private static final Logger LOGGER = BetterRemoval.LOGGER;

    /** Pretty-printed so the file stays readable. */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    /** Minimum gap between disk writes while a session records many blocks. */
    private static final long SAVE_INTERVAL_MS = 300;

    /** Problems already logged, so advisories surface once per session rather than per block. */
    private static final Set<String> LOGGED_PROBLEMS = ConcurrentHashMap.newKeySet();

    /** Mappings from the writable config file (saved on disk). */
    private static volatile List<MenuMap> writable = List.of();
    /** Mappings shipped in jars (never written back). */
    private static volatile List<MenuMap> shipped = List.of();
    /** Concatenation exposed to callers: writable first, then shipped. Refresh on any change. */
    private static volatile List<MenuMap> merged = List.of();

    /**
     * Starts at 0, so the first putOrReplace of a session always saves at once. Only read and
     * written inside synchronized methods.
     */
    private static long lastSaveAt;
    /** Whether {@link #putOrReplace} changed state since the last flush. */
    private static boolean savePending;

    private MenuMapStore() {}

    public static Path getPath() {
        return FabricLoader.getInstance().getConfigDir().resolve(CONFIG_DIR).resolve(CONFIG_FILE);
    }

    /** Loads both sources and merges them. */
    public static synchronized void load() {
        // Flush any pending change first so a reload cannot drop it.
        flush();
        // The order matters: merge needs both fresh lists before merged is replaced.
        writable = readWritable();
        shipped = readShipped();
        merged = merge(writable, shipped);
        LOGGER.info("[menu-map] {} mapping(s) loaded ({} from config, {} from mod files)",
                merged.size(), writable.size(), shipped.size());
    }

    /** Writes the current mappings to disk if a change is still pending. */
    public static synchronized void flush() {
        if (!savePending) {
            return;
        }
        save();
        // Resetting the throttle window means a putOrReplace within the next 300 ms is deferred
        // again.
        savePending = false;
        lastSaveAt = System.currentTimeMillis();
    }

    /** Re-reads both sources in place. */
    public static synchronized void reload() {
        load();
    }

    /**
     * Readers take the volatile snapshot without locking. Lists are replaced, never mutated, so a
     * reader sees either the old or the new list whole.
     */
    public static int size() {
        return merged.size();
    }

    /**
     * Finds the mapping for {@code blockEntity}; the first matching entry wins (writable
     * first). Returns {@code null} when no mapping exists.
     */
    public static MenuMap find(class_2586 blockEntity) {
        if (blockEntity == null) {
            return null;
        }
        // Order is writable entries first, then shipped entries by mod id, so the first hit is the
        // highest-priority one.
        for (MenuMap map : merged) {
            if (SlotRules.matchesEntry(blockEntity, map.match())) {
                return map;
            }
        }
        return null;
    }

    /** Finds the mapping whose normalized match string equals the normalized {@code match}. */
    public static MenuMap findExact(String match) {
        String key = MenuMap.normalize(match);
        // A match that normalizes to empty never finds anything.
        if (key.isEmpty()) {
            return null;
        }
        for (MenuMap map : merged) {
            if (MenuMap.normalize(map.match()).equals(key)) {
                return map;
            }
        }
        return null;
    }

    /**
     * Inserts or replaces the recorded mapping for the same block. An empty map removes the
     * writable entry for that block (so re-recording to "nothing" is still possible). Saves
     * at most once per {@link #SAVE_INTERVAL_MS}; otherwise the change waits for {@link #flush}.
     */
    public static synchronized void putOrReplace(MenuMap map) {
        // A null or blank match changes nothing and saves nothing.
        if (map == null || map.match().isBlank()) {
            return;
        }
        String key = MenuMap.normalize(map.match());
        // Copy-on-write: the new list is built aside and published in one assignment for the
        // lock-free readers.
        List<MenuMap> next = new ArrayList<>(writable);
        // Drops every writable entry with the same normalized key, so earlier duplicates collapse
        // into this one.
        next.removeIf(existing -> MenuMap.normalize(existing.match()).equals(key));
        // An empty map only deletes. A shipped entry for the same block then takes effect again
        // through merge.
        if (!map.isEmpty()) {
            next.add(map);
        }
        writable = List.copyOf(next);
        merged = merge(writable, shipped);
        long now = System.currentTimeMillis();
        // Example: a save at t=1000 and a put at t=1200 leaves the change pending. It reaches disk
        // only through flush or through a put at t>=1300, which writes the whole list.
        if (now - lastSaveAt >= SAVE_INTERVAL_MS) {
            save();
            lastSaveAt = now;
            savePending = false;
        } else {
            savePending = true;
        }
    }

    /**
     * Removes the recorded mapping for {@code match} from the writable config file. An exact
     * mapping shipped in a jar cannot be removed and stays in effect;
     * {@link #isShipped} lets callers tell those apart.
     *
     * @return whether anything was removed from the writable file
     */
    public static synchronized boolean remove(String match) {
        String key = MenuMap.normalize(match);
        if (key.isEmpty()) {
            return false;
        }
        List<MenuMap> next = new ArrayList<>(writable);
        // Nothing matched: no save and no state change. Shipped entries are never touched here.
        if (!next.removeIf(existing -> MenuMap.normalize(existing.match()).equals(key))) {
            return false;
        }
        writable = List.copyOf(next);
        merged = merge(writable, shipped);
        // Not throttled. Because save writes the whole writable list, any pending change is
        // written too.
        save();
        savePending = false;
        lastSaveAt = System.currentTimeMillis();
        LOGGER.info("[menu-map] removed mapping for {} ({} left)", key, merged.size());
        return true;
    }

    /** Whether an exact mapping for {@code match} is shipped in a mod jar. */
    public static boolean isShipped(String match) {
        String key = MenuMap.normalize(match);
        if (key.isEmpty()) {
            return false;
        }
        for (MenuMap map : shipped) {
            if (MenuMap.normalize(map.match()).equals(key)) {
                return true;
            }
        }
        return false;
    }

    private static List<MenuMap> readWritable() {
        Path path = getPath();
        // A missing file is no error; it is created on the first save.
        if (!Files.isRegularFile(path)) {
            return List.of();
        }
        try (BufferedReader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            List<MenuMap> maps = MenuMapParser.parseFile(reader);
            LOGGER.info("[menu-map] loaded {} mapping(s) from {}", maps.size(), path);
            return List.copyOf(maps);
        } catch (Throwable t) {
            LOGGER.warn("[menu-map] failed to read {}: {}", path, t.toString());
            // The next save rewrites the file, so its unreadable content is kept beside it.
            try {
                Files.copy(path, path.resolveSibling(CONFIG_FILE + ".bak"), StandardCopyOption.REPLACE_EXISTING);
            } catch (Throwable e) {
                LOGGER.error("[menu-map] failed to keep a copy of {}: {}", path, e.toString());
            }
            return List.of();
        }
    }

    private static List<MenuMap> readShipped() {
        List<MenuMap> maps = new ArrayList<>();
        List<ModContainer> mods;
        try {
            // Copied because the returned collection is sorted in place below.
            mods = new ArrayList<>(FabricLoader.getInstance().getAllMods());
        } catch (Throwable t) {
            return List.of();
        }
        // Deterministic, alphabetical order: the first match then wins predictably.
        mods.sort(Comparator.comparing(mod -> mod.getMetadata().getId()));
        for (ModContainer mod : mods) {
            Optional<Path> file;
            try {
                // A failure in one mod skips only that mod.
                file = mod.findPath(RESOURCE_PATH);
            } catch (Throwable t) {
                continue;
            }
            if (file.isEmpty() || !Files.isRegularFile(file.get())) {
                continue;
            }
            try (BufferedReader reader = Files.newBufferedReader(file.get(), StandardCharsets.UTF_8)) {
                List<MenuMap> parsed = MenuMapParser.parseFile(reader);
                if (!parsed.isEmpty()) {
                    maps.addAll(parsed);
                    LOGGER.info("[menu-map] loaded {} mapping(s) from {}!{}",
                            parsed.size(), mod.getMetadata().getId(), RESOURCE_PATH);
                }
            } catch (Throwable t) {
                // One unreadable file is logged and skipped; the other mods still load.
                LOGGER.warn("[menu-map] failed to read menu maps from {}: {}", mod.getMetadata().getId(), t.toString());
            }
        }
        return List.copyOf(maps);
    }

    /** Writable entries first so a recorded mapping overrides a shipped one for the same block. */
    private static List<MenuMap> merge(List<MenuMap> writableMaps, List<MenuMap> shippedMaps) {
        List<MenuMap> all = new ArrayList<>(writableMaps);
        // Writable keys are seeded first, so shipped entries with the same key are dropped. Among
        // shipped duplicates the first in mod-id order is kept. Duplicates within writable are all
        // kept.
        Set<String> seen = ConcurrentHashMap.newKeySet();
        writableMaps.forEach(map -> seen.add(MenuMap.normalize(map.match())));
        for (MenuMap map : shippedMaps) {
            if (seen.add(MenuMap.normalize(map.match()))) {
                all.add(map);
            }
        }
        // Runs on the merged list, so duplicates within writable are reported. Shipped duplicates
        // dropped above are not.
        validate(all);
        return List.copyOf(all);
    }

    /**
     * Logs advisories for mappings that may misbehave: duplicates, mappings without slots and
     * slots outside the declared menu size. Each problem logs once as a warning and the
     * affected entry still loads.
     */
    private static void validate(List<MenuMap> maps) {
        Set<String> seen = ConcurrentHashMap.newKeySet();
        for (MenuMap map : maps) {
            String key = MenuMap.normalize(map.match());
            if (!seen.add(key)) {
                logProblem("mapping " + map.match() + " is declared more than once, the first one wins");
            }
            if (map.isEmpty()) {
                logProblem("mapping " + map.match() + " declares no slots, so it has no effect");
            }
            for (SlotRole role : SlotRole.values()) {
                for (int slot : map.slots(role)) {
                    // A menuSize of 0 puts every declared slot out of range.
                    if (slot < 0 || slot >= map.menuSize()) {
                        logProblem("mapping " + map.match() + " declares menuSize=" + map.menuSize()
                                + " but uses menu slot " + slot + " (out-of-range slots are ignored)");
                    }
                }
            }
        }
    }

    /** Logs a mapping problem once per session rather than on every reload. */
    private static void logProblem(String message) {
        // Keyed by the full message text, and the set is never cleared. A reload repeats nothing,
        // but the same mapping with a different menuSize logs again.
        if (LOGGED_PROBLEMS.add(message)) {
            LOGGER.warn("[menu-map] {}", message);
        }
    }

    /** Writes the writable entries to the config file via GSON. */
    private static void save() {
        JsonObject root = new JsonObject();
        JsonArray array = new JsonArray();
        for (MenuMap map : writable) {
            JsonObject object = new JsonObject();
            object.addProperty("match", map.match());
            object.addProperty("menuSize", map.menuSize());
            // The fixed role order keeps the written file stable. Roles without slots are left
            // out.
            for (SlotRole role : List.of(SlotRole.INPUT, SlotRole.FUEL, SlotRole.OUTPUT, SlotRole.NONE)) {
                int[] slots = map.slots(role);
                if (slots.length == 0) {
                    continue;
                }
                JsonArray list = new JsonArray();
                for (int slot : slots) {
                    list.add(slot);
                }
                object.add(role.name().toLowerCase(Locale.ROOT), list);
            }
            array.add(object);
        }
        root.add("maps", array);
        Path path = getPath();
        try {
            // Creates the config directory on the first save.
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                GSON.toJson(root, writer);
            }
        } catch (Throwable t) {
            LOGGER.error("[menu-map] failed to save {}: {}", path, t.toString());
        }
    }

    /**
     * The unmodifiable merged snapshot, writable entries first.
     */
    public static List<MenuMap> all() {
        return merged;
    }
}
