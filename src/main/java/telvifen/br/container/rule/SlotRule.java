package telvifen.br.container.rule;

import telvifen.br.slot.SlotRole;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Which slots of the matching block entities to take from and to put into, by role, behind an
 * optional config switch filed under a group.
 */
public record SlotRule(String match, String configKey, boolean defaultEnabled, String group, int declaredSize,
                       DeclaredSlots extract, DeclaredSlots deposit) {

    /** True when the match names a whole namespace or every block. */
    public boolean wildcard() {
        for (String part : match.split(",")) {
            String entry = part.trim();
            if (entry.equals("*") || entry.endsWith(":*")) return true;
        }
        return false;
    }

    /** Every slot the rule names, in either direction. */
    public int[] declaredSlots() {
        Set<Integer> slots = new LinkedHashSet<>();
        extract.slots().values().forEach(slots::addAll);
        deposit.slots().values().forEach(slots::addAll);
        return slots.stream().mapToInt(Integer::intValue).toArray();
    }

    /** One past the largest declared slot; 0 when no slot is declared. */
    public int highestSlot() {
        int highest = 0;
        for (int slot : declaredSlots()) highest = Math.max(highest, slot + 1);
        return highest;
    }

    /** The slots of one direction, by role. */
    public record DeclaredSlots(Map<SlotRole, List<Integer>> slots) {
        private static final List<SlotRole> ORDER = List.of(SlotRole.INPUT, SlotRole.FUEL, SlotRole.OUTPUT);

        /** The declared slots of the wanted roles, inputs first, then fuel, then outputs, each below size and once. */
        public int[] indicesFor(int size, Set<SlotRole> wanted) {
            Set<Integer> result = new LinkedHashSet<>();
            for (SlotRole role : ORDER) {
                if (!wanted.contains(role)) continue;
                for (int slot : slots.getOrDefault(role, List.of())) {
                    if (slot >= 0 && slot < size) result.add(slot);
                }
            }
            return result.stream().mapToInt(Integer::intValue).toArray();
        }
    }
}
