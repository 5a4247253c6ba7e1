/*
 * Tests against the ExampleHost fixtures. Before each test, the world is reset, the mode is set to
 * extract outputs, and the machine and furnace are looked up again. The tests cover the order in
 * which MenuResolver.check reports map problems, mapping changes that the session refuses, and
 * inserting and removing through both the inventory and menu slot accesses. They also check that
 * every payload survives its codec.
 */
package telvifen.br;

import telvifen.br.behavior.Behavior;
import telvifen.br.container.access.InventoryAccess;
import telvifen.br.container.access.MenuSlotAccess;
import telvifen.br.container.menu.MenuMap;
import telvifen.br.container.menu.MenuResolver;
import telvifen.br.mapping.MappingSessionManager;
import telvifen.br.mapping.MappingSessionState;
import telvifen.br.networking.ExtractKeyStateC2SPacket;
import telvifen.br.networking.InteractionModePacket;
import telvifen.br.networking.MappingFeedbackS2CPacket;
import telvifen.br.networking.MappingUpdateC2SPacket;
import telvifen.br.slot.SlotRole;
import telvifen.br.slot.SlotSet;

import example.ExampleHost;
import example.Fixtures;

import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_1799;
import net.minecraft.class_1802;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

/** The rules under extraction and mapping: menu checks, refused mapping changes, slot access, payloads. */
class ContainerRulesTest {
    private static ExampleHost host;
    private Fixtures.Machine machine;
    private Fixtures.Furnace furnace;

    @BeforeAll
    static void start() {
        host = TestHost.start();
    }

    @BeforeEach
    void reset() {
        host.reset();
        TestHost.choose(Behavior.EXTRACT, SlotSet.OUTPUT);
        machine = (Fixtures.Machine) host.world.method_8321(ExampleHost.MACHINE);
        furnace = (Fixtures.Furnace) host.world.method_8321(ExampleHost.FURNACE);
    }

    /**
     * Builds a map for example:machine with one role on one slot and the given menu size.
     */
    private static MenuMap map(int menuSize, SlotRole role, int slot) {
        return new MenuMap("example:machine", menuSize, Map.of(role, List.of(slot)));
    }

    @Test
    void checkNamesTheFirstProblemOfAMapWithTheBlocksMenuAndClosesIt() {
        // A chest gives ERROR_NOT_PROVIDER. A size of 3 against the machine's 39-slot menu gives
        // ERROR_SIZE_CHANGED.
        assertEquals(MenuResolver.ERROR_NOT_PROVIDER, MenuResolver.check(map(39, SlotRole.OUTPUT, 2),
                host.world.method_8321(ExampleHost.CHEST), host.player));
        assertEquals(MenuResolver.ERROR_SIZE_CHANGED, MenuResolver.check(map(3, SlotRole.OUTPUT, 2), machine, host.player));
        assertEquals(MenuResolver.ERROR_SLOT_UNUSABLE, MenuResolver.check(map(39, SlotRole.INPUT, 5), machine, host.player));
        // Slot 39 is one past the last index of a 39-slot menu, so it counts as unusable.
        assertEquals(MenuResolver.ERROR_SLOT_UNUSABLE, MenuResolver.check(map(39, SlotRole.FUEL, 39), machine, host.player));
        // A slot given role NONE raises no problem, so check returns null. openMenus staying 0
        // shows check closed every menu it opened.
        assertNull(MenuResolver.check(map(39, SlotRole.NONE, 5), machine, host.player));
        assertEquals(0, machine.openMenus);
    }

    @Test
    void mappingChangesAreRefusedWithoutASessionOrForThePlayersSlotsAndEndWithTheMode() {
        // Without a running session, an update is answered with a chat message instead of being
        // applied.
        ClientPlayNetworking.send(new MappingUpdateC2SPacket(2, SlotRole.OUTPUT));
        assertEquals("No mapping session is running", host.player.chat.get(host.player.chat.size() - 1).getString());

        TestHost.choose(Behavior.MAPPING, SlotSet.OUTPUT);
        host.use(ExampleHost.MACHINE);
        // Assigning slot 5 as input is refused with the unusable-slot error, and no role is
        // recorded.
        MappingSessionManager.setRole(host.player, 5, SlotRole.INPUT);
        assertFalse(MappingSessionState.isOk());
        assertEquals(MenuResolver.ERROR_SLOT_UNUSABLE, MappingSessionState.getMessage());
        assertEquals(Map.of(), MappingSessionState.getRoles());

        // Choosing any other mode ends the mapping session.
        TestHost.choose(Behavior.EXTRACT, SlotSet.OUTPUT);
        assertFalse(MappingSessionState.isActive());
    }

    @Test
    void inventoryAccessInsertsWhereValidUpToTheLimitAndNeverSwaps() {
        InventoryAccess access = new InventoryAccess(furnace, furnace);
        // Slot 2 is emptied first so the refusals below are not caused by a full slot.
        furnace.method_5447(2, class_1799.field_8037);
        assertEquals(0, access.insert(2, new class_1799(class_1802.field_20391, 1), false));
        assertEquals(0, access.insert(1, new class_1799(class_1802.field_33400, 1), false));
        assertEquals(0, access.insert(0, new class_1799(class_1802.field_8713, 1), false));
        // With true the insert is only measured: 61 of 64 fit beside the 3 already there, and slot
        // 0 still holds 3 afterwards.
        assertEquals(61, access.insert(0, new class_1799(class_1802.field_33400, 64), true));
        assertEquals(3, access.get(0).method_7947());
        // Through a chest-backed inventory, only 16 of the 40 fit into slot 1.
        assertEquals(16, new InventoryAccess(furnace, new Fixtures.Chest(ExampleHost.CHEST, Fixtures.CHEST))
                .insert(1, new class_1799(class_1802.field_8550, 40), false));
        // Removing 10 from a slot that holds 3 leaves it empty rather than failing.
        access.remove(0, 10);
        assertEquals(class_1799.field_8037, access.get(0));
    }

    @Test
    void menuSlotAccessGoesThroughTheSlotRulesAndClosesItsMenus() {
        // The access works on a menu that MenuResolver opened for the player.
        MenuSlotAccess access = new MenuSlotAccess(MenuResolver.open(machine, host.player), host.player);
        assertEquals(0, access.insert(2, new class_1799(class_1802.field_20391, 1), false));
        // All 10 are accepted. Slot 0 then holds 12 raw iron, so it held 2 before.
        assertEquals(10, access.insert(0, new class_1799(class_1802.field_33400, 10), false));
        assertEquals("12 minecraft:raw_iron", machine.input.method_5438(0).toString());
        // Asking for 64 returns only the 6 stone present. A second take, now with the player, gets
        // the empty stack.
        assertEquals("6 minecraft:stone", access.take(2, 64, null).toString());
        assertEquals(class_1799.field_8037, access.take(2, 1, host.player));
        // Removing 20 from a slot that holds 12 empties it.
        access.remove(0, 20);
        assertEquals(class_1799.field_8037, machine.input.method_5438(0));
        // closeAll shuts every menu this access opened, so the machine counts none open.
        MenuSlotAccess.closeAll(host.player);
        assertEquals(0, machine.openMenus);
    }

    @Test
    void payloadsComeBackFromTheirCodecsAsTheyWereSent() {
        // Null strings and a null list come back as empty strings and an empty list, and the int 7
        // comes back as 0.
        assertEquals(new MappingFeedbackS2CPacket(false, true, "", "", 0, List.of()),
                PayloadTypeRegistry.playS2C().transfer(new MappingFeedbackS2CPacket(false, true, null, null, 7, null)));
        // Larger values such as 300 and 200, and the NONE role, survive the round trip unchanged.
        MappingFeedbackS2CPacket feedback = new MappingFeedbackS2CPacket(true, false, "m", "x", 300,
                List.of(new MappingFeedbackS2CPacket.RoleEntry(200, SlotRole.FUEL), new MappingFeedbackS2CPacket.RoleEntry(2, SlotRole.NONE)));
        assertEquals(feedback, PayloadTypeRegistry.playS2C().transfer(feedback));
        InteractionModePacket mode = new InteractionModePacket(Behavior.DEPOSIT, SlotSet.FUEL, true);
        assertEquals(mode, PayloadTypeRegistry.playS2C().transfer(mode));
        // The mode payload is registered in both directions and round-trips equal through each.
        assertEquals(mode, PayloadTypeRegistry.playC2S().transfer(mode));
        assertEquals(new MappingUpdateC2SPacket(300, SlotRole.NONE), PayloadTypeRegistry.playC2S().transfer(new MappingUpdateC2SPacket(300, SlotRole.NONE)));
        assertEquals(new ExtractKeyStateC2SPacket(true), PayloadTypeRegistry.playC2S().transfer(new ExtractKeyStateC2SPacket(true)));
    }
}
