/*
 * Checks slot rules as they come from the config and from the test mod: the warnings a reload
 * prints for doubtful rules, the parsing of one config entry, how an entry's match string selects
 * block entities, and the order in which config, legacy-config and mod rules are merged. The host
 * starts with IMPLAUSIBLE in slot_rules and with stderr captured in LOG, so the warnings from
 * startup and from every later reload end up in one buffer. The other tests call SlotRuleParser,
 * SlotRules and SlotRuleRegistry directly and rewrite the config through TestHost.
 */
package telvifen.br;

import telvifen.br.container.rule.RuleDirection;
import telvifen.br.container.rule.SlotRule;
import telvifen.br.container.rule.SlotRuleParser;
import telvifen.br.container.rule.SlotRuleRegistry;
import telvifen.br.container.rule.SlotRules;
import telvifen.br.slot.SlotRole;

import example.ExampleHost;
import example.Fixtures;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2586;
import net.minecraft.class_2960;
import net.minecraft.class_6862;
import net.minecraft.class_7923;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Parsing, matching, merging and checking of slot rules. */
class SlotRulesTest {
    /**
     * Names deposit slot 7 although size is 3, so indicesFor drops it; default false and group
     * Vanilla are read into the rule.
     */
    private static final String FURNACE_RULE = "{\"match\": \"minecraft:furnace, minecraft:smoker\", \"key\": \"furnaces\", "
            + "\"default\": false, \"group\": \"Vanilla\", \"size\": 3, \"extract\": {\"output\": [2]}, "
            + "\"deposit\": {\"fuel\": [1], \"input\": [0, 7]}}";
    /**
     * Each entry should give one warning: the first two share key k, the first uses slot 2 beyond
     * size 2, the second declares no slots, the third has a group but no key, the fourth names an
     * unknown block, and the last is not JSON.
     */
    private static final List<String> IMPLAUSIBLE = List.of(
            "{\"match\": \"minecraft:furnace\", \"key\": \"k\", \"size\": 2, \"extract\": {\"output\": [2]}}",
            "{\"match\": \"minecraft:chest\", \"key\": \"k\", \"extract\": {}}",
            "{\"match\": \"minecraft:chest\", \"group\": \"storage\", \"extract\": {\"output\": [0]}}",
            "{\"match\": \"nomod:block\", \"extract\": {\"output\": [0]}}",
            "not json");
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
    private static final PrintStream STDERR = System.err;
    private static ExampleHost host;

    @BeforeAll
    static void start() {
        // Redirected before start so that warnings printed while the host starts are caught;
        // autoFlush pushes each println into LOG at once.
        System.setErr(new PrintStream(LOG, true));
        host = TestHost.start(Map.of("slot_rules", IMPLAUSIBLE));
    }

    @AfterAll
    static void restoreStderr() {
        // System.err is shared by the whole JVM, so the real stream is put back after this class.
        System.setErr(STDERR);
    }

    @Test
    void implausibleRulesAreWarnedAboutOnceEachAndUnknownBlocksAfterTheServerStarted() {
        host.run("/br reload");
        // Two more reloads on top of the one at startup; each warning must still appear once, so
        // warnings are not repeated on each reload.
        host.run("/br reload");
        String log = LOG.toString();
        for (String warning : List.of("config key k is used by several rules", "declares size=2 but uses slot 2",
                "declares no slots at all", "declares group \"storage\" but has no config key",
                "block nomod:block in rule does not exist", "malformed entry in config slot_rules, ignored: not json")) {
            // Splitting with limit -1 keeps trailing empty parts, so the number of pieces minus
            // one counts the occurrences even when a warning ends the log.
            assertEquals(1, log.split(java.util.regex.Pattern.quote(warning), -1).length - 1, warning);
        }
    }

    @Test
    void anEntryIsARuleOrAnArrayOfRulesAndMalformedOnesGiveNone() {
        // The second element has no match and is dropped, so the array yields the furnace rule
        // alone.
        List<SlotRule> rules = SlotRuleParser.parseConfigEntry("[" + FURNACE_RULE + ", {\"key\": \"no match\"}]");
        assertEquals(1, rules.size());
        SlotRule rule = rules.get(0);
        assertEquals("furnaces", rule.configKey());
        assertFalse(rule.defaultEnabled());
        // highestSlot comes out as 8 for a rule whose largest index is 7.
        assertEquals(8, rule.highestSlot());
        assertFalse(rule.wildcard());
        // Size 3 cuts deposit slot 7, and fuel 1 and input 0 come back sorted as 0, 1.
        assertArrayEquals(new int[]{0, 1}, rule.deposit().indicesFor(3, EnumSet.allOf(SlotRole.class)));
        // Output 2 and input 0, 2 give 0, 2: slot 2 is listed once although two roles name it.
        assertArrayEquals(new int[]{0, 2}, SlotRuleParser.parseConfigEntry("{\"match\": \"ns:*\", \"extract\": "
                + "{\"output\": [2], \"input\": [0, 2]}}").get(0).extract().indicesFor(3, EnumSet.allOf(SlotRole.class)));
        // A rule with no default key is enabled.
        assertTrue(SlotRuleParser.parseConfigEntry("{\"match\": \"*\"}").get(0).defaultEnabled());
        // Broken JSON gives an empty list rather than an exception.
        assertEquals(List.of(), SlotRuleParser.parseConfigEntry("{\"match\": "));
    }

    @Test
    void entriesMatchByIdNamespaceWildcardTagAndClass() {
        class_2586 furnace = host.world.method_8321(ExampleHost.FURNACE);
        // A match string is a comma-separated list compared without regard to case, and one
        // matching entry is enough.
        assertTrue(SlotRules.matchesEntry(furnace, "minecraft:chest, MINECRAFT:Furnace"));
        assertTrue(SlotRules.matchesEntry(furnace, "minecraft:*"));
        assertFalse(SlotRules.matchesEntry(furnace, "farmersdelight:*, minecraft:chest"));
        assertTrue(SlotRules.matchesEntry(furnace, "*"));
        // An @ entry naming the block entity's Java class matches.
        assertTrue(SlotRules.matchesEntry(furnace, "@" + furnace.getClass().getName()));
        assertFalse(SlotRules.matchesEntry(furnace, "@c:furnaces"));
        class_7923.field_41175.bindTag(class_6862.method_40092(class_7923.field_41175.method_30517(), class_2960.method_60655("c", "furnaces")),
                Set.of(Fixtures.FURNACE));
        // An @ entry with an id is a block tag: it fails while c:furnaces is unbound and matches
        // once the tag holds the furnace block, again ignoring case.
        assertTrue(SlotRules.matchesEntry(furnace, "@C:Furnaces"));
        assertFalse(SlotRules.matchesEntry(host.world.method_8321(ExampleHost.CHEST), "@c:furnaces"));
    }

    @Test
    void configRulesComeBeforeModRulesAndTheLegacyKeyCountsOnlyWithoutThem() {
        // addTestMod sets fabric.addMods, and the finally clears it so later classes start without
        // the test mod.
        TestHost.addTestMod();
        try {
            class_2586 furnace = host.world.method_8321(ExampleHost.FURNACE);
            class_2586 chest = host.world.method_8321(ExampleHost.CHEST);
            TestHost.writeConfig(Map.of("experimental_slot_rules", List.of(FURNACE_RULE)));
            assertEquals(2, SlotRuleRegistry.reload());
            // With only the legacy list, the furnace rule from the config is the one found for the
            // furnace.
            assertEquals("furnaces", SlotRuleRegistry.find(furnace).configKey());
            TestHost.writeConfig(Map.of("slot_rules", List.of("{\"match\": \"minecraft:*\", \"extract\": {\"output\": [1]}}"),
                    "experimental_slot_rules", List.of(FURNACE_RULE)));
            assertEquals(2, SlotRuleRegistry.reload());
            assertArrayEquals(new int[]{1}, SlotRuleRegistry.slotsFor(furnace, SlotRuleRegistry.find(furnace),
                    RuleDirection.EXTRACT, Set.of(SlotRole.OUTPUT)));
            // With slot_rules present the legacy list is not read: the furnace takes slot 1 from
            // the minecraft:* rule, and the keys hold only chests, which comes from the test mod,
            // and not furnaces.
            assertEquals(Map.of("chests", true), SlotRuleRegistry.configKeys());
            assertEquals(Map.of("chests", "storage"), SlotRuleRegistry.configGroups());

            TestHost.writeConfig(Map.of());
            SlotRuleRegistry.reload();
            // With no config rules, the test mod's rule gives the chest output slot 4.
            assertArrayEquals(new int[]{4}, SlotRuleRegistry.slotsFor(chest, SlotRuleRegistry.find(chest),
                    RuleDirection.EXTRACT, Set.of(SlotRole.OUTPUT)));
        } finally {
            System.clearProperty("fabric.addMods");
        }
    }
}
