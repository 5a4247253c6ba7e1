package telvifen.br.container.rule;

import telvifen.br.BetterRemoval;

import java.nio.file.Files;
import java.nio.file.Path;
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
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_6862;
import net.minecraft.class_7923;

/**
 * Matching of block entities against match strings, the slot rules that mods ship, and the
 * once-only problem log shared by the rules.
 */
public final class SlotRules {
    /** Resource path searched in every mod. */
    private static final String RESOURCE_PATH = "better-removal/slot-rules.json";

    private static final Set<String> LOGGED_PROBLEMS = ConcurrentHashMap.newKeySet();

    /** Rules read from the mods; null until read again after {@link #invalidate()}. */
    private static volatile List<SlotRule> modRules;

    private SlotRules() {
    }

    /**
     * Whether any comma-separated entry of {@code match} names the block entity: {@code *} any,
     * {@code ns:*} the block id's namespace, {@code @ns:path} a block tag, {@code @a.b.Class} the
     * block entity's class, anything else the block id. Case does not matter.
     */
    public static boolean matchesEntry(class_2586 blockEntity, String match) {
        if (blockEntity == null || match == null) return false;
        class_2960 id = blockId(blockEntity);
        for (String part : match.split(",")) {
            String entry = part.trim().toLowerCase(Locale.ROOT);
            if (entry.isEmpty()) continue;
            if (entry.equals("*")) return true;
            if (entry.startsWith("@")) {
                String name = entry.substring(1);
                if (name.contains(":") ? inTag(blockEntity, name)
                        : name.equals(blockEntity.getClass().getName().toLowerCase(Locale.ROOT))) return true;
            } else if (id != null && (entry.endsWith(":*")
                    ? id.method_12836().equals(entry.substring(0, entry.length() - 2))
                    : entry.equals(id.toString()))) {
                return true;
            }
        }
        return false;
    }

    private static boolean inTag(class_2586 blockEntity, String tag) {
        class_2960 id = class_2960.method_12829(tag);
        try {
            return id != null && blockEntity.method_11010().method_26164(class_6862.method_40092(class_7923.field_41175.method_30517(), id));
        } catch (Throwable t) {
            return false;
        }
    }

    /** The registry id of the block entity's block; null when unknown. */
    public static class_2960 blockId(class_2586 blockEntity) {
        try {
            return class_7923.field_41175.method_29113(blockEntity.method_11010().method_26204())
                    .map(class_5321::method_29177).orElse(null);
        } catch (Throwable t) {
            return null;
        }
    }

    /** The rules of every mod's {@code better-removal/slot-rules.json}, mods by id. */
    public static List<SlotRule> modRules() {
        List<SlotRule> rules = modRules;
        if (rules != null) return rules;
        List<SlotRule> read = new ArrayList<>();
        List<ModContainer> mods = new ArrayList<>(FabricLoader.getInstance().getAllMods());
        mods.sort(Comparator.comparing(mod -> mod.getMetadata().getId()));
        for (ModContainer mod : mods) {
            Optional<Path> file = mod.findPath(RESOURCE_PATH);
            if (file.isEmpty()) continue;
            try {
                List<SlotRule> parsed = SlotRuleParser.parseConfigEntry(Files.readString(file.get()));
                if (parsed.isEmpty()) logProblem("no usable rules in " + mod.getMetadata().getId() + "!" + RESOURCE_PATH);
                read.addAll(parsed);
            } catch (Throwable t) {
                logProblem("failed to read " + mod.getMetadata().getId() + "!" + RESOURCE_PATH + ": " + t);
            }
        }
        modRules = List.copyOf(read);
        return modRules;
    }

    /** Makes the next {@link #modRules()} read the mods again. */
    public static void invalidate() {
        modRules = null;
    }

    /** Logs a rule problem as a warning, once per text. */
    public static void logProblem(String message) {
        if (LOGGED_PROBLEMS.add(message)) {
            BetterRemoval.LOGGER.warn("[slot-rules] {}", message);
        }
    }
}
