/*
 * Drives the client side of the mod: the mode wheel's labels and clicks, the interaction mode held
 * by the server and by the client, and the mapping session that paints a machine's menu slots by
 * scrolling and stores the result as a menu map. reset() empties the config, reloads, restores the
 * world, drops any stored map for example:machine, and sets EXTRACT with OUTPUT with the extract
 * key up. beginMappingTheMachine opens a session by using the machine in MAPPING mode and then
 * holds the extract key. With the key down, scrollOverSlot paints and returns false; with it up,
 * the scroll reaches the screen and true comes back. The brush walks a cycle of four entries,
 * including the eraser (NONE), INPUT and OUTPUT, and each scroll moves the brush before painting
 * the slot under the mouse.
 */
package telvifen.br;

import telvifen.br.behavior.Behavior;
import telvifen.br.behavior.InteractionModeManager;
import telvifen.br.client.MappingScreenAccess;
import telvifen.br.client.ModeWheel;
import telvifen.br.container.menu.MenuMapStore;
import telvifen.br.mapping.MappingSessionState;
import telvifen.br.slot.SlotRole;
import telvifen.br.slot.SlotSet;

import example.ExampleHost;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import net.minecraft.class_332;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static example.ExampleHost.MACHINE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The mode wheel and the mapping session, as the player uses them. */
class MappingTest {
    private static ExampleHost host;

    @BeforeAll
    static void start() {
        host = TestHost.start();
    }

    @BeforeEach
    void reset() {
        TestHost.writeConfig(Map.of());
        host.run("/br reload");
        host.reset();
        MenuMapStore.remove("example:machine");
        TestHost.choose(Behavior.EXTRACT, SlotSet.OUTPUT);
        host.key("extract", false);
    }

    private static void beginMappingTheMachine() {
        TestHost.choose(Behavior.MAPPING, SlotSet.OUTPUT);
        // The use opens the machine's menu and starts the session, which takes its menu size and
        // match from it, as the session test checks.
        host.use(MACHINE);
        host.key("extract", true);
    }

    @Test
    void theWheelPicksAModeTheServerStoresAndMappingNeedsItsSwitch() {
        host.key("mode_wheel", true);
        // A press and a release of mode_wheel open the wheel, and it stays open after the key is
        // up.
        host.key("mode_wheel", false);
        assertTrue(ModeWheel.isOpen());
        // The labels are the text calls of one render; » « marks the current mode, which is
        // EXTRACT with OUTPUT from reset().
        List<String> labels = host.render(0, 0).calls.stream().map(class_332.Call::text).toList();
        assertEquals(List.of("» Extract Output «", "Extract Input", "Extract Fuel", "Extract All", "Deposit Input",
                "Deposit Fuel", "Mapping"), labels);
        // The mapping entry is the last of seven, a little left of the top.
        double angle = 2 * Math.PI * 6 / 7 - Math.PI / 2;
        // angle is about 3.82 rad, so the click lands 70 px from the centre 213.5, 120 of the 427
        // by 240 screen, near 158.8, 76.4.
        host.click(427 / 2.0 + Math.cos(angle) * 70, 240 / 2.0 + Math.sin(angle) * 70);
        assertFalse(ModeWheel.isOpen());
        assertEquals(Behavior.MAPPING, InteractionModeManager.getState(host.player).behavior());
        // The click closes the wheel, and both the server's state for the player and the client's
        // copy become MAPPING, keeping OUTPUT as the slot set.
        assertEquals(new InteractionModeManager.State(Behavior.MAPPING, SlotSet.OUTPUT), InteractionModeManager.getClientState());

        TestHost.choose(Behavior.DEPOSIT, SlotSet.ALL);
        // DEPOSIT with ALL is not one of the wheel's entries and is not taken up: the client stays
        // in MAPPING.
        assertEquals(Behavior.MAPPING, InteractionModeManager.getClientState().behavior());
        TestHost.choose(Behavior.EXTRACT, SlotSet.FUEL);
        TestHost.writeConfig(Map.of("menu_mapping", false));
        host.run("/br reload");
        // Once menu_mapping is off and reloaded, mapping is unavailable on the client, so the
        // MAPPING choice that follows is refused and EXTRACT with FUEL stays.
        assertFalse(InteractionModeManager.isClientMappingAvailable());
        TestHost.choose(Behavior.MAPPING, SlotSet.OUTPUT);
        assertEquals(new InteractionModeManager.State(Behavior.EXTRACT, SlotSet.FUEL), InteractionModeManager.getClientState());
    }

    @Test
    void aSessionPaintsTheMachineSlotsAndStoresTheMapWhenTheScreenCloses() throws Exception {
        beginMappingTheMachine();
        assertTrue(MappingSessionState.isActive());
        assertEquals(39, MappingSessionState.getMenuSize());
        // These are the values the stored map gets once the screen closes.
        assertEquals("example:machine", MappingSessionState.getMatch());

        // One notch moves the brush from the eraser to INPUT and paints slot 2; false means the
        // scroll was kept from the screen.
        assertFalse(host.scrollOverSlot(2, -1));
        assertEquals(Map.of(2, SlotRole.INPUT), MappingSessionState.getRoles());
        // A second notch moves the brush on to OUTPUT and repaints the same slot, replacing INPUT
        // rather than adding a second role.
        host.scrollOverSlot(2, -1);
        assertEquals(Map.of(2, SlotRole.OUTPUT), MappingSessionState.getRoles());
        // Slot 3 is the player's own inventory: the brush moves on, nothing is painted.
        host.scrollOverSlot(3, -1);
        assertEquals(Map.of(2, SlotRole.OUTPUT), MappingSessionState.getRoles());
        // isOk stays true while each change is accepted; the overlay test shows it going false
        // once no menu is open.
        assertTrue(MappingSessionState.isOk());

        host.closeScreen();
        assertFalse(MappingSessionState.isActive());
        // Closing the screen ends the session and writes the map; whitespace is stripped so the
        // check does not depend on how the file is laid out.
        String file = Files.readString(MenuMapStore.getPath()).replaceAll("\\s", "");
        // Only the OUTPUT role is written, as output [2], next to match and menuSize.
        assertTrue(file.contains("{\"match\":\"example:machine\",\"menuSize\":39,\"output\":[2]}"), file);
    }

    @Test
    void anUnreadableMapFileIsKeptWhenTheNextMapIsStored() throws Exception {
        Files.createDirectories(MenuMapStore.getPath().getParent());
        // The map file is cut off partway through an object, so the reload cannot read it.
        Files.writeString(MenuMapStore.getPath(), "{\"maps\":[{\"match\":\"example:other\",");
        host.run("/br reload");
        beginMappingTheMachine();
        host.scrollOverSlot(2, -1);
        host.closeScreen();
        // Storing the new map keeps the unreadable text, unchanged, in menu-maps.json.bak beside
        // the map file.
        assertEquals("{\"maps\":[{\"match\":\"example:other\",",
                Files.readString(MenuMapStore.getPath().resolveSibling("menu-maps.json.bak")));
    }

    @Test
    void scrollsAddUpToWholeNotchesAndCycleTheBrushAtMostFourStepsAtATime() {
        beginMappingTheMachine();
        // -0.4 is short of a notch: nothing is painted, yet false shows the scroll is still kept
        // from the screen.
        assertFalse(host.scrollOverSlot(0, -0.4));
        host.scrollOverSlot(0, -0.4);
        assertEquals(Map.of(), MappingSessionState.getRoles());
        host.scrollOverSlot(0, -0.4);
        // The second -0.4 makes -0.8, still no step; the third reaches -1.2, one step to INPUT
        // with 0.2 left over.
        assertEquals(SlotRole.INPUT, MappingSessionState.getRole(0));
        // A turn of direction drops the leftover 0.2; -1 is one step back.
        host.scrollOverSlot(0, 1);
        assertEquals(SlotRole.NONE, MappingSessionState.getRole(0));
        host.scrollOverSlot(0, -1);
        assertEquals(SlotRole.INPUT, MappingSessionState.getRole(0));
        // Six notches at once move the brush four steps, round to INPUT again.
        host.scrollOverSlot(1, -6.3);
        // The brush is what moves, not the slot's role: slot 1 had no role and comes out as the
        // brush's value before the scroll, INPUT.
        assertEquals(SlotRole.INPUT, MappingSessionState.getRole(1));
        // Without the key the scroll goes to the screen.
        host.key("extract", false);
        assertTrue(host.scrollOverSlot(1, -1));
    }

    @Test
    void theOverlayDrawsRegionsBadgesErasedMarksFocusAndTheBrushBar() {
        beginMappingTheMachine();
        // Traced: slot 0 gets INPUT, a zero scroll over slot 1 changes nothing, slot 2 gets
        // OUTPUT, and two steps on from OUTPUT pass one role and land on the eraser, which clears
        // slot 0.
        host.scrollOverSlot(0, -1);
        host.scrollOverSlot(1, 0);
        host.scrollOverSlot(2, -1);
        host.scrollOverSlot(0, -2);
        assertEquals(Map.of(2, SlotRole.OUTPUT), MappingSessionState.getRoles());

        MappingScreenAccess screen = (MappingScreenAccess) host.client.field_1755;
        // The mouse is 8 px into slot 2 (at 116, 35) each way, so slot 2 has the focus; the
        // recorded calls use slot coordinates, without guiLeft and guiTop.
        List<class_332.Call> calls = host.render(screen.betterremoval$guiLeft() + 124, screen.betterremoval$guiTop() + 43).calls;
        // The output region over slot 2 at 116,35, its badge, the cross over erased slot 0 at 44,35,
        // the focus brackets round slot 2 and the bar above the container.
        assertTrue(calls.contains(new class_332.Call("fill", null, 115, 34, 133, 52, 0x3055FFFF)));
        // The badge uses the region's colour at full alpha and sits in the slot's right part, from
        // x 125.
        assertTrue(calls.contains(new class_332.Call("text", "O", 125, 35, 131, 44, 0xFF55FFFF)));
        // The erased mark is a one-pixel fill inside slot 0, 5 px in from its corner at 44, 35.
        assertTrue(calls.contains(new class_332.Call("fill", null, 49, 40, 50, 41, 0xA0AAAAAA)));
        // The focus brackets are matched loosely: any call starting 2 px outside slot 2 in white,
        // whatever its alpha.
        assertTrue(calls.stream().anyMatch(c -> c.x1() == 114 && c.y1() == 33 && (c.color() & 0xFFFFFF) == 0xFFFFFF));
        assertTrue(calls.contains(new class_332.Call("texture", "better-removal:textures/gui/mapping_bar.png", 0, -12, 3, -11, 0)));
        // The bar's texture and text are drawn above the container, at negative y, and the text
        // names the eraser that the last step left as the brush.
        assertTrue(calls.contains(new class_332.Call("text", "Brush: Eraser", 14, -10, 92, -1, 0xFF404040)));

        // The server's menu is gone: it refuses the change and the bar shows why.
        host.player.field_7512 = host.player.field_7498;
        host.scrollOverSlot(2, -1);
        assertFalse(MappingSessionState.isOk());
        calls = host.render(0, 0).calls;
        // The same scroll is now refused: isOk goes false and the bar shows the reason in red
        // 0xFFAA0000, its box widening from 92 to 104.
        assertTrue(calls.contains(new class_332.Call("text", "No menu is open", 14, -10, 104, -1, 0xFFAA0000)));
    }
}
