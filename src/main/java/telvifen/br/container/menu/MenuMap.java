package telvifen.br.container.menu;

import telvifen.br.slot.SlotRole;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The roles of a block's menu slots: for the blocks named by {@code match}, whose menu has
 * {@code menuSize} slots, the menu indices of each role.
 */
public record MenuMap(String match, int menuSize, Map<SlotRole, List<Integer>> roles) {

    public MenuMap {
        match = match == null ? "" : match;
        Map<SlotRole, List<Integer>> copy = new EnumMap<>(SlotRole.class);
        if (roles != null) roles.forEach((role, slots) -> copy.put(role, List.copyOf(slots)));
        roles = Collections.unmodifiableMap(copy);
    }

    /** Groups per-slot roles into one ascending index list per role. */
    public static Map<SlotRole, List<Integer>> toRoleLists(Map<Integer, SlotRole> byIndex) {
        Map<SlotRole, List<Integer>> lists = new EnumMap<>(SlotRole.class);
        byIndex.forEach((index, role) -> lists.computeIfAbsent(role, r -> new ArrayList<>()).add(index));
        lists.values().forEach(slots -> slots.sort(null));
        return lists;
    }

    /** The slots of a role; an empty array when it has none. */
    public int[] slots(SlotRole role) {
        return roles.getOrDefault(role, List.of()).stream().mapToInt(Integer::intValue).toArray();
    }

    /** The slots of the given roles, in the order the roles are given, each slot once. */
    public int[] union(SlotRole... wanted) {
        Set<Integer> slots = new LinkedHashSet<>();
        for (SlotRole role : wanted) {
            slots.addAll(roles.getOrDefault(role, List.of()));
        }
        return slots.stream().mapToInt(Integer::intValue).toArray();
    }

    /** True when no slot has a role that acts: NONE slots alone have no effect. */
    public boolean isEmpty() {
        return slots(SlotRole.INPUT).length == 0 && slots(SlotRole.FUEL).length == 0
                && slots(SlotRole.OUTPUT).length == 0;
    }

    /** The role of each mapped menu index. */
    public Map<Integer, SlotRole> byMenuIndex() {
        Map<Integer, SlotRole> byIndex = new LinkedHashMap<>();
        roles.forEach((role, slots) -> slots.forEach(slot -> byIndex.put(slot, role)));
        return byIndex;
    }

    public static String normalize(String match) {
        return match == null ? "" : match.trim().toLowerCase(Locale.ROOT);
    }
}
