/*
 * Turns the menu map file into MenuMap records: each entry under "maps" needs a non-blank match,
 * and may list menu indices per SlotRole under the role's lower-case name plus a menuSize. Roles
 * that are absent are left out and a missing menuSize becomes 0; structural errors in the JSON
 * throw rather than being skipped.
 */
package telvifen.br.container.menu;

import telvifen.br.BetterRemoval;
import telvifen.br.slot.SlotRole;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads the menu map file that {@link MenuMapStore} writes:
 * {@code {"maps":[{"match","menuSize","input","fuel","output","none"}]}}.
 */
public final class MenuMapParser {
    private MenuMapParser() {
    }

    /** Malformed JSON throws; an entry without a match is skipped with a warning. */
    public static List<MenuMap> parseFile(Reader reader) {
        JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
        List<MenuMap> maps = new ArrayList<>();
        // A file without a "maps" array yields an empty list rather than an error.
        JsonArray entries = root.has("maps") ? root.getAsJsonArray("maps") : new JsonArray();
        for (JsonElement element : entries) {
            JsonObject entry = element.getAsJsonObject();
            // A missing match is treated like a blank one and skipped below.
            String match = entry.has("match") ? entry.get("match").getAsString() : "";
            if (match.isBlank()) {
                BetterRemoval.LOGGER.warn("[menu-map] entry without a match skipped: {}", entry);
                continue;
            }
            Map<SlotRole, List<Integer>> roles = new EnumMap<>(SlotRole.class);
            for (SlotRole role : SlotRole.values()) {
                // Locale.ROOT keeps the key fixed whatever the default locale, e.g. INPUT always
                // reads "input".
                String key = role.name().toLowerCase(Locale.ROOT);
                if (!entry.has(key)) continue;
                List<Integer> slots = new ArrayList<>();
                // A role value that is not an array of numbers throws, failing the whole file.
                entry.getAsJsonArray(key).forEach(slot -> slots.add(slot.getAsInt()));
                roles.put(role, slots);
            }
            // Example: an entry with only match and "output":[2] gives menuSize 0 and a single
            // OUTPUT list [2].
            int menuSize = entry.has("menuSize") ? entry.get("menuSize").getAsInt() : 0;
            maps.add(new MenuMap(match, menuSize, roles));
        }
        return maps;
    }
}
