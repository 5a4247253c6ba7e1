/*
 * Integration tests run against one mod instance started once by TestHost. host.run executes a
 * command line and returns the chat lines it produced. Before each test the config is emptied, the
 * menu map store is flushed and its file removed, and /br reload rereads everything, so every test
 * starts with no rules and no recorded maps. Colours and click events are checked on the last chat
 * message's style and parts.
 */
package telvifen.br;

import telvifen.br.config.BetterRemovalConfig;
import telvifen.br.config.BetterRemovalConfigProvider;
import telvifen.br.config.BetterRemovalMappingsConfig;
import telvifen.br.container.menu.MenuMap;
import telvifen.br.container.menu.MenuMapStore;
import telvifen.br.slot.SlotRole;

import example.ExampleHost;

import com.mrcrayfish.configured.api.IConfigEntry;
import com.mrcrayfish.configured.api.IConfigValue;
import com.mrcrayfish.configured.api.ModContext;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2586;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The /br commands, the menu map store and the Configured configs, from the started mod. */
class CommandsTest {
    /**
     * Uses menu size 39, inputs 0 and 1, and output 2, which the list renders as "Input×2
     * Output×1".
     */
    private static final MenuMap MACHINE_MAP =
            new MenuMap("example:machine", 39, Map.of(SlotRole.INPUT, List.of(0, 1), SlotRole.OUTPUT, List.of(2)));
    private static ExampleHost host;

    @BeforeAll
    static void start() {
        host = TestHost.start();
    }

    @BeforeEach
    void emptyStore() throws Exception {
        // fabric.addMods is Fabric Loader's property for extra mod paths. It is cleared so mods
        // added by one test do not carry into the next.
        System.clearProperty("fabric.addMods");
        TestHost.writeConfig(Map.of());
        MenuMapStore.flush();
        Files.deleteIfExists(MenuMapStore.getPath());
        host.run("/br reload");
    }

    private static class_2561 lastChat() {
        // The message the command just sent is the last one in the fake player's chat.
        return host.player.chat.get(host.player.chat.size() - 1);
    }

    private static int color(class_2561 text) {
        // The style's text colour as an RGB int. 0xFF5555 and 0xFFFF55 are Minecraft's red and
        // yellow formatting colours.
        return text.method_10866().method_10973().method_27716();
    }

    @Test
    void listOfAnEmptyStoreSaysSoInRed() {
        assertEquals(List.of("No menu mappings recorded"), host.run("/br list"));
        assertEquals(0xFF5555, color(lastChat()));
    }

    @Test
    void reloadCountsRulesAndMapsInRedWithoutRules() {
        // With nothing loaded, the counts are zero and the reply is red. One rule in slot_rules
        // plus one recorded map turns it yellow.
        assertEquals(List.of("Reloaded 0 slot rule(s) and 0 menu mapping(s)"), host.run("/br reload"));
        assertEquals(0xFF5555, color(lastChat()));
        // Each slot_rules entry is a JSON string. One object with a match yields one rule.
        TestHost.writeConfig(Map.of("slot_rules", List.of("{\"match\": \"minecraft:furnace\", \"extract\": {\"output\": [2]}}")));
        MenuMapStore.putOrReplace(MACHINE_MAP);
        assertEquals(List.of("Reloaded 1 slot rule(s) and 1 menu mapping(s)"), host.run("/br reload"));
        assertEquals(0xFFFF55, color(lastChat()));
    }

    @Test
    void listShowsEachMapWithCopyAndDeleteButtonsAndFilters() {
        MenuMapStore.putOrReplace(MACHINE_MAP);
        // The filter "MACH" still finds example:machine, so filtering ignores case. The trailing
        // "[-]" is the delete button.
        assertEquals(List.of("1 menu mapping(s):", "• example:machine — Input×2 Output×1  [-]"), host.run("/br list MACH"));
        List<class_2561> parts = lastChat().method_10855();
        // The first part's click carries the id for copying, and the last part's runs the matching
        // delete command.
        class_2558 copy = parts.get(0).method_10866().method_10970();
        assertEquals(class_2558.class_2559.field_21462, copy.method_10845());
        assertEquals("example:machine", copy.method_10844());
        class_2558 delete = parts.get(parts.size() - 1).method_10866().method_10970();
        assertEquals(class_2558.class_2559.field_11750, delete.method_10845());
        assertEquals("/br delete example:machine", delete.method_10844());
        assertEquals(List.of("No menu mapping matches \"oven\""), host.run("/br list oven"));
    }

    @Test
    void recordedMapsPersistWinOverShippedOnesAndAloneCanBeDeleted() throws Exception {
        // The test mod ships a map for testmod:oven, a map for example:machine and an entry
        // without a match.
        TestHost.addTestMod();
        MenuMapStore.putOrReplace(MACHINE_MAP);
        host.run("/br reload");
        assertTrue(Files.readString(MenuMapStore.getPath()).contains("\"example:machine\""));
        class_2586 machine = host.world.method_8321(ExampleHost.MACHINE);
        // The recorded map's output slot 2 wins over the shipped one. After deletion, the shipped
        // map's slot 0 shows through.
        assertArrayEquals(new int[]{2}, MenuMapStore.find(machine).slots(SlotRole.OUTPUT));
        // The shipped entry without a match is skipped, the shipped machine map hidden by the recorded one.
        assertEquals(2, MenuMapStore.size());

        // Delete takes any case ("Example:Machine") and echoes the lower-case id. It removes the
        // entry from the saved file too.
        assertEquals(List.of("Deleted the mapping for example:machine"), host.run("/br delete Example:Machine"));
        assertFalse(Files.readString(MenuMapStore.getPath()).contains("example:machine"));
        assertArrayEquals(new int[]{0}, MenuMapStore.find(machine).slots(SlotRole.OUTPUT));
        // Shipped mappings are refused, and unknown ids get their own message.
        assertEquals(List.of("The mapping for testmod:oven ships with a mod and cannot be deleted"),
                host.run("/br delete testmod:oven"));
        assertEquals(List.of("No recorded mapping for nothing"), host.run("/br delete nothing"));
    }

    @Test
    @SuppressWarnings("unchecked")
    void configuredShowsBothConfigsAndWritesSwitches() throws Exception {
        BetterRemovalConfigProvider provider = new BetterRemovalConfigProvider();
        // The provider offers nothing for other mod ids, and both configs for better-removal.
        assertEquals(Set.of(), provider.getConfigurationsForMod(new ModContext("minecraft")));
        assertEquals(Set.of(BetterRemovalConfig.get(), BetterRemovalMappingsConfig.get()),
                provider.getConfigurationsForMod(new ModContext("better-removal")));

        // An empty store shows one placeholder entry. Once a map exists, the first child is that
        // map, with role counts spaced as "Input ×2".
        assertEquals("No mappings", mappings().getEntryName());
        MenuMapStore.putOrReplace(MACHINE_MAP);
        assertEquals("example:machine", mappings().getEntryName());
        assertEquals(List.of("Input ×2", "Output ×1"), mappings().getValue().get());

        IConfigEntry root = BetterRemovalConfig.get().createRootEntry();
        // The first child of the farmersdelight group is the cooking pot switch. Setting it false
        // and calling update writes the file and turns the container switch off.
        IConfigEntry pot = root.getChildren().stream().filter(entry -> entry.getEntryName().equals("farmersdelight"))
                .findFirst().orElseThrow().getChildren().get(0);
        ((IConfigValue<Boolean>) pot.getValue()).set(false);
        BetterRemovalConfig.get().update(root);
        assertTrue(Files.readString(TestHost.configFile("better-removal.json")).contains("\"farmersdelight\": false"));
        assertFalse(OutputSlotExtractor.isContainerEnabled("farmersdelight"));
    }

    private static IConfigEntry mappings() {
        return BetterRemovalMappingsConfig.get().createRootEntry().getChildren().get(0);
    }
}
