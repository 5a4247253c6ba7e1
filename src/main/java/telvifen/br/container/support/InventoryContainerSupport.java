/*
 * Serves every block entity that is an inventory, always on, with no switch of its own. Extraction
 * and deposit each turn a slot set into a set of roles, then the shared slots() helper asks
 * SlotRuleRegistry for the rule matching the block entity. When that rule has a config key whose
 * switch is off, the rule is dropped and InventoryScanner probes the inventory instead. A declared
 * size that disagrees with the container is only logged, and the rule is still used. An empty
 * result becomes null, as ContainerSupport asks.
 */
package telvifen.br.container.support;

import telvifen.br.OutputSlotExtractor;
import telvifen.br.container.access.InventoryAccess;
import telvifen.br.container.detect.InventoryScanner;
import telvifen.br.container.rule.RuleDirection;
import telvifen.br.container.rule.SlotRule;
import telvifen.br.container.rule.SlotRuleRegistry;
import telvifen.br.container.rule.SlotRules;
import telvifen.br.slot.SlotRole;
import telvifen.br.slot.SlotSet;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_2586;

/**
 * Block entities that are inventories. Their slots come from the matching slot rule while its
 * switch is on, otherwise from probing each slot.
 */
public final class InventoryContainerSupport implements ContainerSupport {

    @Override
    public String configKey() {
        // Each slot rule has its own switch; the support itself is always on.
        return null;
    }

    @Override
    public boolean enabled() {
        return true;
    }

    @Override
    public boolean matches(class_2586 blockEntity) {
        return blockEntity instanceof class_1263;
    }

    @Override
    public ContainerAccess access(class_2586 blockEntity, class_1657 player) {
        return access(blockEntity);
    }

    @Override
    public ContainerAccess access(class_2586 blockEntity) {
        return blockEntity instanceof class_1263 inventory ? new InventoryAccess(blockEntity, inventory) : null;
    }

    @Override
    public int[] extractSlots(class_2586 blockEntity, SlotSet mode) {
        Set<SlotRole> roles = switch (mode) {
            case OUTPUT -> EnumSet.of(SlotRole.OUTPUT);
            case INPUT -> EnumSet.of(SlotRole.INPUT);
            case FUEL -> EnumSet.of(SlotRole.FUEL);
            // ALL asks for all three roles in a single lookup rather than merging three separate
            // ones.
            case ALL -> EnumSet.of(SlotRole.INPUT, SlotRole.FUEL, SlotRole.OUTPUT);
        };
        return slots(blockEntity, RuleDirection.EXTRACT, roles);
    }

    @Override
    public int[] depositSlots(class_2586 blockEntity, SlotSet mode) {
        Set<SlotRole> roles = switch (mode) {
            case INPUT -> EnumSet.of(SlotRole.INPUT);
            case FUEL -> EnumSet.of(SlotRole.FUEL);
            // Deposit never targets output slots, so OUTPUT and ALL map to no roles, and slots()
            // returns null before any rule is looked up.
            case OUTPUT, ALL -> EnumSet.noneOf(SlotRole.class);
        };
        return slots(blockEntity, RuleDirection.DEPOSIT, roles);
    }

    private static int[] slots(class_2586 blockEntity, RuleDirection direction, Set<SlotRole> roles) {
        // Non-inventories and empty role sets give null at once, which also covers every OUTPUT or
        // ALL deposit.
        if (!(blockEntity instanceof class_1263 inventory) || roles.isEmpty()) return null;
        SlotRule rule = SlotRuleRegistry.find(blockEntity);
        // A rule whose switch is off leaves the container to the scanner.
        if (rule != null && rule.configKey() != null && !rule.configKey().isBlank()
                && !OutputSlotExtractor.isContainerEnabled(rule.configKey())) {
            rule = null;
        }
        int[] slots;
        if (rule != null) {
            // A size mismatch only warns. logProblem keeps each distinct text once, so a container
            // hit every tick warns only the first time.
            String mismatch = SlotRuleRegistry.sizeMismatch(blockEntity, rule);
            if (mismatch != null) SlotRules.logProblem("rule match=" + rule.match() + ": " + mismatch);
            slots = SlotRuleRegistry.slotsFor(blockEntity, rule, direction, roles);
        } else {
            slots = InventoryScanner.slots(inventory, roles);
        }
        // For example, a rule declaring only output slot 2, asked for the fuel role, can give an
        // empty array, and this turns it into null.
        return slots.length == 0 ? null : slots;
    }
}
