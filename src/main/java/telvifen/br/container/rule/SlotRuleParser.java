package telvifen.br.container.rule;

import telvifen.br.slot.SlotRole;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads slot rules: a rule object or an array of them, as written in the config's
 * {@code slot_rules} and in a mod's {@code better-removal/slot-rules.json}:
 * {@code {"match": "minecraft:furnace", "key": "furnaces", "default": true, "group": "vanilla",
 * "size": 3, "extract": {"output": [2]}, "deposit": {"input": [0], "fuel": [1]}}}.
 */
public final class SlotRuleParser {
    private SlotRuleParser() {
    }

    /** The rules of one entry; an empty list when it is malformed. Rules without a match are left out. */
    public static List<SlotRule> parseConfigEntry(String entry) {
        List<SlotRule> rules = new ArrayList<>();
        try {
            JsonElement json = JsonParser.parseString(entry);
            for (JsonElement element : json.isJsonArray() ? json.getAsJsonArray() : List.of(json)) {
                JsonObject rule = element.getAsJsonObject();
                String match = string(rule, "match");
                if (match == null || match.isBlank()) continue;
                rules.add(new SlotRule(match, string(rule, "key"),
                        !rule.has("default") || rule.get("default").getAsBoolean(), string(rule, "group"),
                        rule.has("size") ? rule.get("size").getAsInt() : 0,
                        slots(rule, "extract"), slots(rule, "deposit")));
            }
        } catch (RuntimeException e) {
            return List.of();
        }
        return rules;
    }

    private static String string(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsString() : null;
    }

    private static SlotRule.DeclaredSlots slots(JsonObject rule, String key) {
        Map<SlotRole, List<Integer>> slots = new EnumMap<>(SlotRole.class);
        JsonObject roles = rule.has(key) ? rule.getAsJsonObject(key) : new JsonObject();
        for (SlotRole role : List.of(SlotRole.INPUT, SlotRole.FUEL, SlotRole.OUTPUT)) {
            String name = role.name().toLowerCase(Locale.ROOT);
            if (!roles.has(name)) continue;
            List<Integer> list = new ArrayList<>();
            roles.getAsJsonArray(name).forEach(slot -> list.add(slot.getAsInt()));
            slots.put(role, List.copyOf(list));
        }
        return new SlotRule.DeclaredSlots(slots);
    }
}
