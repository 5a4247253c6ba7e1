/*
 * Drives the example host through the extract and deposit behaviours and checks the container's
 * and the player's inventories afterwards. reset() runs before each test: it empties the config,
 * drops any stored map for example:machine, reloads, restores the world, and sends EXTRACT with
 * OUTPUT with the extract key held, so a plain host.use extracts outputs. Tests then change the
 * mode with TestHost.choose, the config with TestHost.writeConfig, or the key, and compare
 * contents() and the lines of the inv command with fixed strings. Those strings rest on the
 * fixture furnace holding 3 raw iron, 5 coal and 4 stone, and on the player starting with 8 raw
 * iron and 4 coal.
 */
package telvifen.br;

import telvifen.br.behavior.Behavior;
import telvifen.br.container.menu.MenuMap;
import telvifen.br.container.menu.MenuMapStore;
import telvifen.br.slot.SlotRole;
import telvifen.br.slot.SlotSet;

import example.ExampleHost;
import example.Fixtures;

import java.util.List;
import java.util.Map;

import net.minecraft.class_1263;
import net.minecraft.class_1269;
import net.minecraft.class_2338;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static example.ExampleHost.CHEST;
import static example.ExampleHost.COOKING_POT;
import static example.ExampleHost.FURNACE;
import static example.ExampleHost.MACHINE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

/** Extract and deposit, as the player uses the example's containers. */
class ExtractTest {
    /**
     * A rule for minecraft:furnace, switched by config key furnaces, that makes slot 0 the output;
     * in the fixture that slot holds the 3 raw iron, not the stone in slot 2.
     */
    private static final String FURNACE_RULE = "{\"match\": \"minecraft:furnace\", \"key\": \"furnaces\", \"extract\": {\"output\": [0]}}";
    private static ExampleHost host;

    @BeforeAll
    static void start() {
        host = TestHost.start();
    }

    @BeforeEach
    void reset() {
        TestHost.writeConfig(Map.of());
        // MenuMapStore is reached through static calls and keeps its maps from one test to the
        // next, so the map stored by the machine test would otherwise leave the machine mapped in
        // later tests.
        MenuMapStore.remove("example:machine");
        host.run("/br reload");
        host.reset();
        // Sent again for every test because several tests switch to other modes; with the key
        // held, host.use runs this behaviour.
        TestHost.choose(Behavior.EXTRACT, SlotSet.OUTPUT);
        host.key("extract", true);
    }

    private static String contents(class_2338 pos) {
        // The cast throws ClassCastException if the block entity at pos is not a class_1263.
        class_1263 inventory = (class_1263) host.world.method_8321(pos);
        StringBuilder out = new StringBuilder();
        for (int slot = 0; slot < inventory.method_5439(); slot++) {
            // Only slots whose stack gives method_7960 false are listed, so an emptied container
            // gives "" and numbering keeps its gaps.
            if (!inventory.method_5438(slot).method_7960()) out.append(slot).append(": ").append(inventory.method_5438(slot)).append("; ");
        }
        return out.toString();
    }

    @Test
    void theExtractKeyTakesTheFurnaceOutputAndLeavesInputAndFuel() {
        // With the key up the use goes through as normal: field_5811 comes back, field_1755 is set
        // and the furnace is untouched.
        host.key("extract", false);
        assertEquals(class_1269.field_5811, host.use(FURNACE));
        assertNotNull(host.client.field_1755);
        assertEquals("0: 3 minecraft:raw_iron; 1: 5 minecraft:coal; 2: 4 minecraft:stone; ", contents(FURNACE));

        host.key("extract", true);
        // With the key down only output slot 2 is taken, field_5812 comes back and field_1755
        // stays null.
        assertEquals(class_1269.field_5812, host.use(FURNACE));
        assertNull(host.client.field_1755);
        assertEquals("0: 3 minecraft:raw_iron; 1: 5 minecraft:coal; ", contents(FURNACE));
        // The player's 8 raw iron and 4 coal stay in slots 0 and 1, and the 4 stone go to the
        // first free slot, 2.
        assertEquals(List.of("0: 8 minecraft:raw_iron", "1: 4 minecraft:coal", "2: 4 minecraft:stone"), host.run("inv"));
    }

    @Test
    void slotSetsChooseTheSlotsAndAChestHasNoOutputs() {
        TestHost.choose(Behavior.EXTRACT, SlotSet.INPUT);
        host.use(FURNACE);
        TestHost.choose(Behavior.EXTRACT, SlotSet.FUEL);
        host.use(FURNACE);
        // INPUT and then FUEL leave only the output, and the player ends with 8+3 = 11 raw iron
        // and 4+5 = 9 coal.
        assertEquals("2: 4 minecraft:stone; ", contents(FURNACE));
        assertEquals(List.of("0: 11 minecraft:raw_iron", "1: 9 minecraft:coal"), host.run("inv"));

        // host.reset restores the player's inventory as well as the furnace: after ALL the counts
        // are again 11 and 9, not 14 and 14.
        host.reset();
        TestHost.choose(Behavior.EXTRACT, SlotSet.ALL);
        host.use(FURNACE);
        assertEquals("", contents(FURNACE));
        TestHost.choose(Behavior.EXTRACT, SlotSet.OUTPUT);
        // A chest has no slot that OUTPUT selects, so the use gives field_5811 and leaves the
        // chest as it was; ALL then empties it.
        assertEquals(class_1269.field_5811, host.use(CHEST));
        TestHost.choose(Behavior.EXTRACT, SlotSet.ALL);
        assertEquals(class_1269.field_5812, host.use(CHEST));
        assertEquals("", contents(CHEST));
        // The chest's 10 oak logs and 2 bowls go to slots 3 and 4, after the furnace's iron, coal
        // and stone.
        assertEquals(List.of("0: 11 minecraft:raw_iron", "1: 9 minecraft:coal", "2: 4 minecraft:stone",
                "3: 10 minecraft:oak_log", "4: 2 minecraft:bowl"), host.run("inv"));
    }

    @Test
    void aSlotRuleChoosesTheFurnaceSlotsUntilItsSwitchIsOff() {
        TestHost.writeConfig(Map.of("slot_rules", List.of(FURNACE_RULE)));
        host.run("/br reload");
        host.use(FURNACE);
        // With the rule, the output is slot 0, so the 3 raw iron go and the stone in slot 2 stays.
        assertEquals("1: 5 minecraft:coal; 2: 4 minecraft:stone; ", contents(FURNACE));

        host.reset();
        // With furnaces set to false, and with no /br reload, the rule is skipped and the default
        // output, slot 2, is taken again.
        TestHost.writeConfig(Map.of("slot_rules", List.of(FURNACE_RULE), "furnaces", false));
        host.use(FURNACE);
        assertEquals("0: 3 minecraft:raw_iron; 1: 5 minecraft:coal; ", contents(FURNACE));
    }

    @Test
    void aMappedMachineGivesUpItsOutputsThroughItsMenuAndClosesIt() {
        // Without a menu map the machine has no known slots, so the use gives field_5811.
        assertEquals(class_1269.field_5811, host.use(MACHINE));
        // The map names slot 2 of the machine's 39-slot menu as output and takes effect on the
        // next use without a reload.
        MenuMapStore.putOrReplace(new MenuMap("example:machine", 39, Map.of(SlotRole.OUTPUT, List.of(2))));
        assertEquals(class_1269.field_5812, host.use(MACHINE));
        Fixtures.Machine machine = (Fixtures.Machine) host.world.method_8321(MACHINE);
        // Menu slot 2 is the machine's output slot 0: it empties, its 6 stone reach player slot 2,
        // and the 2 raw iron input stays; openMenus at 0 shows no menu is left open.
        assertEquals("empty", machine.output.method_5438(0).toString());
        assertEquals("2 minecraft:raw_iron", machine.input.method_5438(0).toString());
        assertEquals(List.of("0: 8 minecraft:raw_iron", "1: 4 minecraft:coal", "2: 6 minecraft:stone"), host.run("inv"));
        assertEquals(0, machine.openMenus);
    }

    @Test
    void theCookingPotGivesItsMealWhileItsSwitchIsOn() {
        Fixtures.CookingPot pot = (Fixtures.CookingPot) host.world.method_8321(COOKING_POT);
        // No rule or map is set here, yet the use gives field_5812: meal slot 8 empties, the 2 raw
        // iron in slot 0 stay, and the 2 beef stew land in player slot 2.
        assertEquals(class_1269.field_5812, host.use(COOKING_POT));
        assertEquals("empty", pot.getInventory().getStackInSlot(8).toString());
        assertEquals("2 minecraft:raw_iron", pot.getInventory().getStackInSlot(0).toString());
        assertEquals("2: 2 farmersdelight:beef_stew", host.run("inv").get(2));

        host.reset();
        // With farmersdelight set to false, again without a reload, the pot is not handled: the
        // use gives field_5811 and the stew stays in slot 8.
        TestHost.writeConfig(Map.of("farmersdelight", false));
        pot = (Fixtures.CookingPot) host.world.method_8321(COOKING_POT);
        assertEquals(class_1269.field_5811, host.use(COOKING_POT));
        assertEquals("2 farmersdelight:beef_stew", pot.getInventory().getStackInSlot(8).toString());
    }

    @Test
    void depositPutsTheHeldStackIntoInputsAndOnlyFuelIntoTheFuelSlot() {
        TestHost.choose(Behavior.DEPOSIT, SlotSet.FUEL);
        // The held stack is raw iron, which the fuel slot refuses, so DEPOSIT FUEL changes
        // nothing.
        host.use(FURNACE);
        assertEquals("0: 3 minecraft:raw_iron; 1: 5 minecraft:coal; 2: 4 minecraft:stone; ", contents(FURNACE));
        TestHost.choose(Behavior.DEPOSIT, SlotSet.INPUT);
        // DEPOSIT INPUT puts the 8 held raw iron onto the 3 in slot 0, making 11.
        host.use(FURNACE);
        // Setting field_7545 to 1 makes the 4 coal the held stack for the next deposit.
        host.player.method_31548().field_7545 = 1;
        TestHost.choose(Behavior.DEPOSIT, SlotSet.FUEL);
        host.use(FURNACE);
        assertEquals("0: 11 minecraft:raw_iron; 1: 9 minecraft:coal; 2: 4 minecraft:stone; ", contents(FURNACE));
        // Both stacks went in whole, 3+8 and 5+4, so the player is left with nothing.
        assertEquals(List.of(), host.run("inv"));
    }

    @Test
    void onlyAnAdAstraMachineIsSyncedToTheClientsAfterAChange() {
        class_2338 loader = new class_2338(8, 64, 0);
        host.world.method_8438(new Fixtures.Chest(loader, Fixtures.block("ad_astra:oxygen_loader")));
        // The list is cleared after the loader is placed, so only updates from the uses below are
        // counted.
        host.world.updates.clear();
        host.use(FURNACE);
        TestHost.choose(Behavior.EXTRACT, SlotSet.ALL);
        host.use(loader);
        // The furnace also changed when its output was extracted, yet only the loader's position
        // is recorded.
        assertEquals(List.of(loader), host.world.updates);
    }
}
