package telvifen.br.container.rule;

import telvifen.br.OutputSlotExtractor;
import telvifen.br.slot.SlotRole;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.class_1263;
import net.minecraft.class_2586;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Registry of block-entity {@link SlotRule}s: user rules from the config
 * ({@code slot_rules}, legacy {@code experimental_slot_rules}) merged with
 * the rules published by other mods via {@link SlotRules#modRules()}.
 *
 * <p>The merged list is an immutable {@link List#copyOf} snapshot that is
 * replaced as a whole, so readers always see a complete list, never a
 * half-built one.
 */
public final class SlotRuleRegistry {

    /**
     * Current key; its entries always win, and the legacy key below is read only when this one
     * yields an empty list.
     */
    private static final String CONFIG_KEY = "slot_rules";
    private static final String LEGACY_CONFIG_KEY = "experimental_slot_rules";

    /** Cached config-rule parse, keyed by the exact config content. */
    private static volatile String cachedConfigContent = "";
    /**
     * The parse is reused while the joined config text is unchanged, so repeated rebuilds do not
     * log the same malformed entries again.
     */
    private static volatile List<SlotRule> cachedConfigRules = List.of();

    /** Immutable merged snapshot; rebuilt on {@link #load()} / {@link #reload()}. */
    private static volatile List<SlotRule> merged = List.of();

    private SlotRuleRegistry() {
    }

    // --- lifecycle --------------------------------------------------------

    /** Builds the merged rule list. */
    public static synchronized void load() {
        rebuild();
    }

    /** Reloads the rules from the config and re-runs the plausibility check. */
    public static synchronized int reload() {
        SlotRules.invalidate();
        // Clearing both cache fields makes the next rebuild parse the config again instead of
        // reusing the previous parse.
        cachedConfigContent = "";
        cachedConfigRules = List.of();
        int count = rebuild();
        // Iterates over a copy because a listener on this thread may call addReloadListener, which
        // re-enters the lock and would otherwise change the list mid-loop. A listener added that
        // way first runs on the next reload.
        for (Consumer<Integer> listener : List.copyOf(RELOAD_LISTENERS)) {
            try {
                listener.accept(count);
            } catch (Throwable ignore) {
                // never let a listener break the reload itself
            }
        }
        return count;
    }

    /** Callbacks invoked after every config reload with the merged rule
     *  count. Order = registration order. */
    private static final List<Consumer<Integer>> RELOAD_LISTENERS = new ArrayList<>();

    /** Registers a post-reload callback. */
    public static synchronized void addReloadListener(Consumer<Integer> listener) {
        // Null listeners are dropped, so the loop in reload never sees one.
        if (listener != null) RELOAD_LISTENERS.add(listener);
    }

    /**
     * Called only from synchronized methods. Config rules come before mod rules, so with find's
     * first-match rule a config rule overrides a mod rule for the same block.
     */
    private static int rebuild() {
        List<SlotRule> rules = new ArrayList<>(configRules());
        rules.addAll(SlotRules.modRules());
        // Publishes before validate() because validation only logs and never filters the list.
        merged = List.copyOf(rules);
        validate(merged);
        return merged.size();
    }

    // --- lookup -----------------------------------------------------------

    /**
     * Finds the rule for the given block entity, or null. The first matching
     * rule wins.
     */
    public static SlotRule find(class_2586 blockEntity) {
        if (blockEntity == null) return null;
        // The loop reads the volatile snapshot once, so a concurrent reload cannot mix two lists
        // within one lookup.
        for (SlotRule rule : merged) {
            if (SlotRules.matchesEntry(blockEntity, rule.match())) return rule;
        }
        return null;
    }

    /**
     * The config keys contributed by the merged rules, with their defaults.
     * Order = merge order; duplicates keep the first default.
     */
    public static Map<String, Boolean> configKeys() {
        Map<String, Boolean> keys = new LinkedHashMap<>();
        for (SlotRule rule : merged) {
            if (rule.configKey() != null && !rule.configKey().isBlank()) {
                // First rule wins, so for a shared key a config rule's default beats a mod rule's.
                keys.putIfAbsent(rule.configKey(), rule.defaultEnabled());
            }
        }
        return keys;
    }

    /**
     * Maps each rule config key to the group its switch is filed under,
     * falling back to the namespace of the rule's match when it has no
     * {@code group}.
     */
    public static Map<String, String> configGroups() {
        Map<String, String> groups = new LinkedHashMap<>();
        for (SlotRule rule : merged) {
            if (rule.configKey() == null || rule.configKey().isBlank()) continue;
            String group = rule.group();
            if (group == null || group.isBlank()) group = namespaceOf(rule.match());
            // The group is normalised, so "Create " and "create" file under the same group.
            groups.putIfAbsent(rule.configKey(), group.trim().toLowerCase(Locale.ROOT));
        }
        return groups;
    }

    /** The namespace of a rule's first namespaced entry, or "rules" when
     *  there is none. */
    private static String namespaceOf(String match) {
        if (match == null) return "rules";
        // Example: "@c:chests, minecraft:furnace" skips the tag and yields "minecraft"; a leading
        // colon (index 0) does not count as a namespace.
        for (String part : match.split(",")) {
            String entry = part.trim().toLowerCase(Locale.ROOT);
            if (entry.startsWith("@")) continue; // tag: not a namespace
            int colon = entry.indexOf(':');
            if (colon > 0) return entry.substring(0, colon);
        }
        return "rules";
    }

    /**
     * Resolves the slots to touch for the given direction and roles from the
     * rule's declared slots. Returns an empty array when there is no rule, the
     * block entity is no inventory or its size can't be read.
     */
    public static int[] slotsFor(class_2586 blockEntity, SlotRule rule,
                                 RuleDirection direction, Set<SlotRole> wanted) {
        // Any null rule or non-inventory returns an empty array, never null.
        if (rule == null || !(blockEntity instanceof class_1263 inventory)) return new int[0];
        int size;
        try {
            // Inventory code from other mods may throw here, so anything thrown is caught.
            size = inventory.method_5439();
        } catch (Throwable t) {
            return new int[0]; // unreadable size: touch nothing
        }
        SlotRule.DeclaredSlots declared =
                direction == RuleDirection.EXTRACT ? rule.extract() : rule.deposit();
        return declared.indicesFor(size, wanted);
    }

    /**
     * Returns a warning when a declared-size rule does not match the
     * container's real size, or null when it does / the rule declares no size /
     * the size can't be read.
     */
    public static String sizeMismatch(class_2586 blockEntity, SlotRule rule) {
        // A declared size of zero or less means the rule declares no size. rule must be non-null,
        // because it is read before any other check.
        if (rule.declaredSize() <= 0 || !(blockEntity instanceof class_1263 inventory)) return null;
        try {
            int actual = inventory.method_5439();
            return actual == rule.declaredSize() ? null
                    : "rule declares size=" + rule.declaredSize() + " but the container has "
                            + actual + " slot(s)";
        } catch (Throwable t) {
            return null; // unreadable size: no safe verdict
        }
    }

    // --- config rules -----------------------------------------------------

    private static List<SlotRule> configRules() {
        List<String> entries = OutputSlotExtractor.getConfigList(CONFIG_KEY);
        if (entries.isEmpty()) {
            // The legacy key is a fallback only; when both keys are set, the legacy list is
            // ignored.
            entries = OutputSlotExtractor.getConfigList(LEGACY_CONFIG_KEY);
        }
        // The cache key is the entries joined in order, so reordering entries also triggers a
        // reparse.
        String content = String.join("\n", entries);
        if (content.equals(cachedConfigContent)) return cachedConfigRules;

        List<SlotRule> rules = new ArrayList<>();
        for (String entry : entries) {
            List<SlotRule> parsed = SlotRuleParser.parseConfigEntry(entry);
            // An entry that parses to no rules is skipped with a log line and does not abort the
            // remaining entries.
            if (parsed.isEmpty()) {
                SlotRules.logProblem("malformed entry in config " + CONFIG_KEY + ", ignored: " + entry);
                continue;
            }
            rules.addAll(parsed);
        }
        // The cache is written only after every entry is parsed, so a failing parse never leaves a
        // partial list cached.
        cachedConfigContent = content;
        cachedConfigRules = List.copyOf(rules);
        return cachedConfigRules;
    }

    // --- validation -------------------------------------------------------

    /**
     * Plausibility warnings: duplicate config keys, declared slots beyond the
     * declared size, totally empty declarations and groups without a config
     * key. Block ids are only checked on demand by {@link #revalidateBlockIds()}.
     */
    private static void validate(List<SlotRule> rules) {
        // One set is shared across all rules so that a key seen in an earlier rule is reported
        // when it reappears.
        Set<String> configKeys = new LinkedHashSet<>();
        for (SlotRule rule : rules) {
            warnAboutConfigKeyDuplication(rule, configKeys);
            warnAboutOutOfRangeSlots(rule);
            warnAboutMissingConfigKey(rule);
        }
    }

    /**
     * A non-empty {@code group} without a config {@code key} leaves the rule
     * without a user switch, so it cannot be turned off.
     */
    private static void warnAboutMissingConfigKey(SlotRule rule) {
        if (rule.configKey() != null && !rule.configKey().isBlank()) return;
        if (rule.group() != null && !rule.group().isBlank()) {
            SlotRules.logProblem("rule match=" + rule.match() + " declares group \""
                    + rule.group() + "\" but has no config key, so it gets no switch in "
                    + "Configured and cannot be turned off");
        }
    }

    /**
     * Warns about malformed or unregistered block ids in a rule's match. A
     * valid but absent block (mod not installed) also lands here, so it is
     * worded as likely harmless.
     */
    private static void warnAboutUnknownBlocks(SlotRule rule) {
        String match = rule.match();
        if (match == null) return;
        for (String part : match.split(",")) {
            String entry = part.trim().toLowerCase(Locale.ROOT);
            // Tags, wildcards and empty parts name no single block, so they are not looked up.
            if (entry.isEmpty() || entry.startsWith("@")
                    || entry.startsWith("*") || entry.endsWith(":*")) continue;
            if (entry.indexOf(':') <= 0) continue; // not a namespaced id
            class_2960 id = class_2960.method_12829(entry);
            // A null parse result is reported as a malformed id, not as a missing block.
            if (id == null) {
                SlotRules.logProblem("malformed block id in rule: " + entry + " (match=" + match + ")");
                continue;
            }
            boolean present;
            try {
                present = class_7923.field_41175.method_10250(id);
            } catch (Throwable t) {
                // Lookup failure is skipped rather than reported as a missing block.
                continue; // registry not queryable: skip this id
            }
            if (!present) {
                SlotRules.logProblem("block " + id + " in rule does not exist (match=" + match
                        + "). This is harmless if the mod is simply not installed; otherwise the "
                        + "block id is wrong (Active Probe prints the correct one)");
            }
        }
    }

    private static void warnAboutConfigKeyDuplication(SlotRule rule, Set<String> seen) {
        String key = rule.configKey();
        if (key == null || key.isBlank()) return;
        if (!seen.add(key)) {
            SlotRules.logProblem("config key " + key + " is used by several rules (match="
                    + rule.match() + "), so their switches overwrite each other");
        }
    }

    private static void warnAboutOutOfRangeSlots(SlotRule rule) {
        // Wildcard rules are exempt from range checks.
        if (rule.wildcard()) return;
        int size = rule.declaredSize();
        if (size > 0) {
            for (int slot : rule.declaredSlots()) {
                // Slots are zero-based: with size=9, slots 0..8 are valid and slot 9 is reported.
                if (slot >= size) {
                    SlotRules.logProblem("rule match=" + rule.match() + " declares size="
                            + size + " but uses slot " + slot
                            + " (out-of-range slots are ignored)");
                }
            }
        } else if (rule.highestSlot() == 0) {
            SlotRules.logProblem("rule match=" + rule.match()
                    + " declares no slots at all, so it has no effect");
        }
    }

    /** True when a merged rule matches the block entity. */
    public static boolean hasRule(class_2586 blockEntity) {
        return find(blockEntity) != null;
    }

    /**
     * Checks the block ids of all merged rules on demand; the reload itself
     * does not validate them (see {@link #validate}).
     */
    public static synchronized void revalidateBlockIds() {
        for (SlotRule rule : merged) warnAboutUnknownBlocks(rule);
    }
}
