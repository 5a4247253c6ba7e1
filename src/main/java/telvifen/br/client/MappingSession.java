package telvifen.br.client;

import telvifen.br.BetterRemoval;
import telvifen.br.BetterRemovalClient;
import telvifen.br.behavior.Behavior;
import telvifen.br.behavior.InteractionModeManager;
import telvifen.br.mapping.MappingSessionState;
import telvifen.br.networking.MappingUpdateC2SPacket;
import telvifen.br.slot.SlotRole;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_156;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_465;
import net.minecraft.class_746;

import org.slf4j.Logger;

/**
 * The client half of the mapping session.
 *
 * <p>While the extract modifier is held over the mapped container, the scroll wheel
 * cycles a brush role and the brush is painted onto the hovered usable slot, either
 * on the scroll itself or once the pointer has rested on a slot. Every change is
 * stored locally and announced to the server ({@link MappingUpdateC2SPacket}).
 * Tagged slots are drawn as outlined regions with a role badge, and a bar above or
 * below the container shows the current brush or the last error message.
 */
@Environment(EnvType.CLIENT)
public final class MappingSession {
	private static final int COLOR_INPUT = 0xFF55FF55;
	private static final int COLOR_FUEL = 0xFFFFAA00;
	private static final int COLOR_OUTPUT = 0xFF55FFFF;

	/** Height of the brush bar drawn above or below the container. */
	private static final int BAR_HEIGHT = 12;

	/** Width of the bar texture's left and right caps, and height of its top and bottom edges. */
	private static final int BAR_CAP = 3;
	private static final int BAR_EDGE = 1;
	private static final int COLOR_BAR_TEXT = 0xFF404040;
	private static final int COLOR_BAR_ERROR = 0xFFAA0000;
	private static final int COLOR_BAR_FALLBACK = 0xFFC6C6C6;
	private static final int COLOR_BAR_FALLBACK_EDGE = 0xFF000000;

	/** Translucent grey (ARGB) of the erased-slot mark. */
	private static final int COLOR_ERASED = 0xA0AAAAAA;

	/** At most this many brush steps are applied per scroll event. */
	private static final int MAX_STEPS_PER_EVENT = 4;

	/** How long the pointer must rest on a slot before the brush acts on it. */
	private static final long DWELL_MS = 90;

	/** Background behind a region's role badge. */
	private static final int COLOR_BADGE_BG = 0x90000000;

	/** The usable slot index last seen under the pointer while the modifier was held. */
	private static int recordedSlot = -1;

	/** The screen the session is currently bound to. */
	private static volatile class_437 sessionScreen;

	private static final Logger LOGGER = BetterRemoval.LOGGER;
	private static final Set<String> DIAGNOSED = ConcurrentHashMap.newKeySet();

	/**
	 * The current brush: once non-null, it is the role painted onto hovered usable
	 * slots; {@code NONE} is an eraser. It starts off ({@code null}) and the first
	 * scroll notch sets it to {@code INPUT}; binding a screen resets it to off again.
	 */
	private static SlotRole brush = null;

	/** The slot currently dwelt on, and when the pointer arrived there. */
	private static int dwellSlot = -1;
	private static long dwellSince;

	/** Slots this session has erased, drawn with a cross mark; cleared with the session state. */
	private static final Set<Integer> erasedSlots = new LinkedHashSet<>();

	/**
	 * Scroll delta not yet turned into whole brush steps, so fractional deltas from
	 * smooth touchpads add up across events.
	 */
	private static double scrollAccumulator;

	private MappingSession() {
	}

	/** Whether a mapping session is active and the client's behaviour is mapping. */
	private static boolean active() {
		return MappingSessionState.isActive()
				&& InteractionModeManager.getClientState().behavior() == Behavior.MAPPING;
	}

	private static void note(String reason) {
		// Each distinct text is logged once until the set is cleared on binding or at session end.
		// Texts that include a screen's class name log once per class.
		if (DIAGNOSED.add(reason)) {
			LOGGER.info("[mapping] scroll ignored: {}", reason);
		}
	}

	private static void trace(String what) {
		if (DIAGNOSED.add(what)) {
			LOGGER.info("[mapping] {}", what);
		}
	}

	/**
	 * Handle the scroll wheel over the mapped container: cycle the brush and paint the
	 * hovered usable slot. Every gate failure returns {@code false} and leaves the
	 * scroll to normal dispatch; once all gates pass the scroll is consumed.
	 */
	public static boolean onMouseScrolled(class_465<?> screen, double mouseX, double mouseY, double scrollDeltaY) {
		if (!active()) return false;
		if (ModeWheel.isOpen()) { note("the mode wheel is open"); return false; }
		if (screen == null) return false;
		if (!BetterRemovalClient.isExtractKeyPhysicallyDown()) {
			note("the modifier key is not held");
			return false;
		}
		// Binding a new screen instance resets the brush to off, so the first notch on it always
		// yields INPUT.
		if (!bindScreen(screen)) { note("the open screen is not the mapped container: " + screen.getClass().getSimpleName()); return false; }
		if (!insideScreen(screen, mouseX, mouseY)) { note("the mouse is outside the GUI"); return false; }

		updateRecordedSlot(screen, mouseX, mouseY);
		class_1735 hovered = hoveredUsableSlot(screen, mouseX, mouseY);
		double delta = scrollDeltaY;
		// A zero delta is left to normal dispatch and never touches the accumulator.
		if (delta == 0.0) return false;
		// Invert the scroll direction, and drop any leftover delta when the direction changes.
		delta = -delta;
		// An empty accumulator has signum 0, so this also runs on the first delta, where resetting
		// 0.0 changes nothing.
		if (Math.signum(delta) != Math.signum(scrollAccumulator)) {
			scrollAccumulator = 0.0;
		}
		scrollAccumulator += delta;
		// The cast truncates toward zero, so 1.7 gives one step and leaves 0.7, and -1.7 gives
		// minus one and leaves -0.7.
		int steps = (int) scrollAccumulator;
		// Returning true still consumes the event even though nothing changed.
		if (steps == 0) {
			// Sub-notch delta (smooth touchpads): absorb the fraction, change nothing.
			return true;
		}
		// The fraction is kept before clamping, so whole steps beyond the clamp are dropped, not
		// carried. An accumulated 6.3 gives 6 steps, keeps 0.3 and cycles only 4.
		scrollAccumulator -= steps;
		steps = Math.max(-MAX_STEPS_PER_EVENT, Math.min(MAX_STEPS_PER_EVENT, steps));
		cycleBrush(steps);
		trace("brush is now " + brush);
		if (hovered != null && BetterRemovalClient.isExtractKeyPhysicallyDown()) {
			// Painting on scroll needs a usable hovered slot and the modifier still held after the
			// brush has moved.
			applyBrush(hovered.field_7874);
			// Anchor the dwell here: the cursor is already on it, so only slots
			// crossed after this point need to wait out the window first.
			dwellSlot = hovered.field_7874;
			dwellSince = System.currentTimeMillis();
		}
		return true;
	}

	/** Whether the cursor lies within the screen's background area. */
	private static boolean insideScreen(class_465<?> screen, double mouseX, double mouseY) {
		MappingScreenAccess access = (MappingScreenAccess) screen;
		double x = mouseX - access.betterremoval$guiLeft();
		double y = mouseY - access.betterremoval$guiTop();
		return x >= 0 && x < access.betterremoval$backgroundWidth()
				&& y >= 0 && y < access.betterremoval$backgroundHeight();
	}

	/**
	 * Move the brush by the given number of steps: from "no brush" any notch picks
	 * {@code INPUT}; afterwards positive steps go to the next role, negative to the previous.
	 */
	private static void cycleBrush(int steps) {
		// The first notch picks INPUT whatever its sign or step count.
		if (brush == null) {
			brush = SlotRole.INPUT;
			return;
		}
		int count = Math.abs(steps);
		for (int i = 0; i < count; i++) {
			brush = steps > 0 ? brush.next() : brush.previous();
		}
	}

	/** Tag a slot with the brush locally and send the change to the server. */
	private static void applyBrush(int menuIndex) {
		if (menuIndex < 0 || brush == null) return;
		SlotRole current = MappingSessionState.getRole(menuIndex);
		// Once the dwell window has passed, applyBrushOnDwell calls this on every frame. This
		// check keeps a resting pointer from sending a packet per frame, and a repeated scroll
		// over an already tagged slot sends nothing.
		if (current == brush) return;

		MappingSessionState.setLocalRole(menuIndex, brush);
		if (brush == SlotRole.NONE) {
			erasedSlots.add(menuIndex);
		} else {
			erasedSlots.remove(menuIndex);
		}

		ClientPlayNetworking.send(new MappingUpdateC2SPacket(menuIndex, brush));
	}

	/**
	 * Drag-paint gate, evaluated per rendered frame against the slot recorded under
	 * the pointer. Applies the brush once the pointer has rested there for
	 * {@link #DWELL_MS}; a pointer sweeping faster than that only brushes slots it
	 * actually rests on.
	 */
	private static void applyBrushOnDwell() {
		if (recordedSlot < 0) {
			dwellSlot = -1;
			return;
		}
		long now = System.currentTimeMillis();
		if (dwellSlot != recordedSlot) {
			// Reaching a new slot restarts the window at zero.
			dwellSlot = recordedSlot;
			dwellSince = now;
			return;
		}
		// Resting past the window reapplies the current brush on every frame. The equality check
		// in applyBrush limits that to one change.
		if (now - dwellSince < DWELL_MS) return;
		applyBrush(recordedSlot);
	}

	private static void resetSessionState() {
		recordedSlot = -1;
		brush = null;
		dwellSlot = -1;
		erasedSlots.clear();
		scrollAccumulator = 0.0;
	}

	private static void endSessionState() {
		onSessionEnded();
		resetSessionState();
		MappingCursors.restore();
	}

	/** Forget the bound screen and the diagnostics already logged. */
	public static void onSessionEnded() {
		sessionScreen = null;
		DIAGNOSED.clear();
	}

	/**
	 * Confirm the open screen is the mapped container: its slot count must match the
	 * synced menu size (see {@link MappingSessionState#getMenuSize}). Binding a new
	 * screen instance logs it and resets the session state.
	 */
	private static boolean bindScreen(class_465<?> screen) {
		if (screen == null) return false;
		int expected = MappingSessionState.getMenuSize();
		// A menu size of zero or below means no mapped container is known, so no screen binds.
		if (expected <= 0 || screen.method_17577().field_7761.size() != expected) return false;
		// This compares identity, not type, so a new screen instance of the same container resets
		// the brush and the erased marks.
		if (sessionScreen != screen) {
			LOGGER.info("[mapping] {} {} (menuSize={})",
					sessionScreen == null ? "session bound to" : "rebound to",
					screen.getClass().getSimpleName(), expected);
			sessionScreen = screen;
			DIAGNOSED.clear();
			resetSessionState();
		}
		return true;
	}

	/** Remember which usable slot the pointer is over, but only while the modifier is held. */
	private static void updateRecordedSlot(class_465<?> screen, double mouseX, double mouseY) {
		if (!BetterRemovalClient.isExtractKeyPhysicallyDown()) {
			recordedSlot = -1;
			return;
		}
		class_1735 slot = hoveredUsableSlot(screen, mouseX, mouseY);
		// Over no usable slot the previous value is kept, so the focus brackets and the dwell stay
		// on the last usable slot until the modifier is released.
		if (slot != null) recordedSlot = slot.field_7874;
	}

	/**
	 * The slot under the pointer if it is active, not fake and not part of the
	 * player's inventory; otherwise {@code null}.
	 */
	private static class_1735 hoveredUsableSlot(class_465<?> screen, double mouseX, double mouseY) {
		class_1735 slot;
		try {
			// Any throwable from the lookup counts as no slot.
			slot = ((MappingScreenAccess) screen).betterremoval$slotAt(mouseX, mouseY);
		} catch (Throwable t) {
			// Never crash inside the hover lookup on someone else's screen.
			return null;
		}
		if (slot == null) return null;
		class_746 player = class_310.method_1551().field_1724;
		if (player == null) return null;
		// Slots backed by the player's inventory object are excluded by identity, so only the
		// container's own slots can be painted.
		if (slot.method_7682() && !slot.method_55059() && slot.field_7871 != player.method_31548()) {
			return slot;
		}
		return null;
	}

	/** One outline region: its role and the slots forming it. */
	@Environment(EnvType.CLIENT)
	private record Region(SlotRole role, List<class_1735> members) {
	}

	/**
	 * Draw the role regions, the erased marks, the hovered-slot indicator and the
	 * brush bar. When no mapping session is active this ends the session state and
	 * draws nothing; on a screen that is not the mapped container it draws nothing.
	 */
	public static void renderForeground(class_465<?> screen, class_332 context, int mouseX, int mouseY) {
		if (!active()) {
			// This runs on every frame while no session is active, so each step here must be
			// harmless to repeat. Clearing sessionScreen first makes the next bind log as a fresh
			// session.
			endSessionState();
			return;
		}
		if (!bindScreen(screen)) {
			return;
		}
		class_327 font = class_310.method_1551().field_1772;

		updateRecordedSlot(screen, mouseX, mouseY);
		applyBrushOnDwell();

		class_1703 menu = screen.method_17577();
		for (Region region : buildRegions(menu, MappingSessionState.getRoles())) {
			drawRegion(context, font, region);
		}
		drawErasedMarks(context, menu);

		if (recordedSlot >= 0 && recordedSlot < menu.field_7761.size()) {
			class_1735 slot = menu.method_7611(recordedSlot);
			if (slot.method_7682()) {
				drawFocus(context, slot);
			}
		}

		drawBrushBar(context, font, screen);

		MappingCursors.apply(brush);
	}

	/** Restore the cursor when the screen closes. */
	public static void onScreenClosing() {
		MappingCursors.restore();
	}

	/**
	 * Split the tagged slots into outline regions: one per connected group of
	 * face-adjacent slots with the same role. Role {@code NONE} is never outlined.
	 */
	private static List<Region> buildRegions(class_1703 menu, Map<Integer, SlotRole> roles) {
		Map<Integer, class_1735> tagged = new LinkedHashMap<>();
		roles.forEach((index, slotRole) -> {
			// Null entries, NONE, indices outside the menu, inactive slots and fake slots are all
			// dropped before grouping.
			if (index != null && slotRole != null && slotRole != SlotRole.NONE &&
					index >= 0 && index < menu.field_7761.size()) {
				class_1735 found = menu.method_7611(index);
				if (found.method_7682() && !found.method_55059()) {
					tagged.put(index, found);
				}
			}
		});

		List<Region> regions = new ArrayList<>();
		Set<Integer> visited = new HashSet<>();
		// Each start not yet visited begins a breadth-first flood over same-role adjacent slots.
		// Every poll scans all tagged slots, so the cost grows with the square of the tagged
		// count.
		for (Integer start : tagged.keySet()) {
			if (!visited.add(start)) continue;
			SlotRole role = roles.get(start);
			List<class_1735> members = new ArrayList<>();
			Deque<Integer> queue = new ArrayDeque<>();
			queue.add(start);
			while (!queue.isEmpty()) {
				class_1735 slot = tagged.get(queue.poll());
				members.add(slot);
				for (Map.Entry<Integer, class_1735> candidate : tagged.entrySet()) {
					if (!visited.contains(candidate.getKey()) && roles.get(candidate.getKey()) == role &&
							adjacent(slot, candidate.getValue())) {
						visited.add(candidate.getKey());
						queue.add(candidate.getKey());
					}
				}
			}
			regions.add(new Region(role, members));
		}
		return regions;
	}

	/** Face-adjacent slots: 16 to 22px apart on one axis, at most 2px apart on the other. */
	private static boolean adjacent(class_1735 a, class_1735 b) {
		int dx = Math.abs(a.field_7873 - b.field_7873);
		int dy = Math.abs(a.field_7872 - b.field_7872);
		// && binds tighter than ||, so this reads as two alternatives. Slots at x 8 and 26 on one
		// row (dx 18, dy 0) are adjacent. The 16 to 22px band tolerates spacing a few pixels off
		// an 18px stride.
		return dy <= 2 && dx >= 16 && dx <= 22 || dx <= 2 && dy >= 16 && dy <= 22;
	}

	/**
	 * Role-tinted translucent fill over each slot of the region, outlines only on the
	 * edges that leave the region, and corner accents at the exposed corners, then the
	 * region's badge.
	 */
	private static void drawRegion(class_332 context, class_327 font, Region region) {
		List<class_1735> members = region.members();
		// The role colour's alpha is dropped so each layer sets its own: 0x30 for the fill, 0xB0
		// for the outline and 0xE0 for the accent.
		int rgb = color(region.role()) & 0x00FFFFFF;
		int background = 0x30000000 | rgb;
		int outline = 0xB0000000 | rgb;
		int accent = 0xE0000000 | rgb;
		int arm = 5; // corner accent length, px
		int thick = 2;

		for (class_1735 slot : members) {
			// The 18px fill spans one pixel beyond each side of the 16px slot, so slots on an 18px
			// stride tile without gap or overlap.
			context.method_25294(slot.field_7873 - 1, slot.field_7872 - 1, slot.field_7873 + 17, slot.field_7872 + 17, background);
		}
		for (class_1735 slot : members) {
			boolean up = hasNeighbour(members, slot, 0, -1);
			boolean down = hasNeighbour(members, slot, 0, 1);
			boolean left = hasNeighbour(members, slot, -1, 0);
			boolean right = hasNeighbour(members, slot, 1, 0);
			int x1 = slot.field_7873 - 1, y1 = slot.field_7872 - 1, x2 = slot.field_7873 + 17, y2 = slot.field_7872 + 17;
			if (!up) {
				context.method_25294(x1, y1, x2, y1 + 1, outline);
			}
			if (!down) {
				context.method_25294(x1, y2 - 1, x2, y2, outline);
			}
			if (!left) {
				context.method_25294(x1, y1, x1 + 1, y2, outline);
			}
			if (!right) {
				context.method_25294(x2 - 1, y1, x2, y2, outline);
			}
			// Accents are drawn after the outline, so they cover it at each exposed corner.
			if (!up && !left) {
				context.method_25294(x1, y1, x1 + arm, y1 + thick, accent);
				context.method_25294(x1, y1, x1 + thick, y1 + arm, accent);
			}
			if (!up && !right) {
				context.method_25294(x2 - arm, y1, x2, y1 + thick, accent);
				context.method_25294(x2 - thick, y1, x2, y1 + arm, accent);
			}
			if (!down && !left) {
				context.method_25294(x1, y2 - thick, x1 + arm, y2, accent);
				context.method_25294(x1, y2 - arm, x1 + thick, y2, accent);
			}
			if (!down && !right) {
				context.method_25294(x2 - arm, y2 - thick, x2, y2, accent);
				context.method_25294(x2 - thick, y2 - arm, x2, y2, accent);
			}
		}
		drawRegionBadge(context, font, region);
	}

	private static boolean hasNeighbour(List<class_1735> members, class_1735 slot, int dx, int dy) {
		for (class_1735 other : members) {
			if (other == slot) continue;
			int ox = other.field_7873 - slot.field_7873;
			int oy = other.field_7872 - slot.field_7872;
			// This uses the same distance band as adjacent, but only on the side given by the sign
			// of dx or dy.
			if (dx != 0 ? Integer.signum(ox) == dx && Math.abs(oy) <= 2 && Math.abs(ox) >= 16 && Math.abs(ox) <= 22
					: Integer.signum(oy) == dy && Math.abs(ox) <= 2 && Math.abs(oy) >= 16 && Math.abs(oy) <= 22) {
				return true;
			}
		}
		return false;
	}

	/** Compact role label in the top-right corner of the region's top-right slot. */
	private static void drawRegionBadge(class_332 context, class_327 font, Region region) {
		class_1735 target = null;
		for (class_1735 slot : region.members()) {
			// This picks the topmost slot, and among slots on that row the rightmost.
			if (target == null || slot.field_7872 < target.field_7872
					|| (slot.field_7872 == target.field_7872 && slot.field_7873 > target.field_7873)) {
				target = slot;
			}
		}
		if (target == null) return;
		String tag = tag(region.role());
		// The badge is three pixels wider than the text, with two pixels of padding on the left
		// and one on the right. It is then right-aligned to the slot's 16px edge.
		int width = font.method_1727(tag) + 3;
		int height = font.field_2000;
		int x = target.field_7873 + 16 - width;
		int y = target.field_7872;
		context.method_25294(x, y, x + width, y + height, COLOR_BADGE_BG);
		context.method_51433(font, tag, x + 2, y, color(region.role()), false);
	}

	private static String tag(SlotRole role) {
		return switch (role) {
			case INPUT -> "I";
			case FUEL -> "F";
			case OUTPUT -> "O";
			case NONE -> "-";
		};
	}

	/** Cross mark over the slots erased this session. */
	private static void drawErasedMarks(class_332 context, class_1703 menu) {
		for (int index : erasedSlots) {
			if (index < 0 || index >= menu.field_7761.size()) continue;
			class_1735 slot = menu.method_7611(index);
			if (!slot.method_7682()) continue;
			// A 6x6 cross offset 5px into the 16px slot leaves 5px of margin on each side. The
			// second line is the first mirrored horizontally.
			int ox = slot.field_7873 + 5;
			int oy = slot.field_7872 + 5;
			for (int i = 0; i < 6; i++) {
				context.method_25294(ox + i, oy + i, ox + i + 1, oy + i + 1, COLOR_ERASED);
				context.method_25294(ox + 5 - i, oy + i, ox + 6 - i, oy + i + 1, COLOR_ERASED);
			}
		}
	}

	/** Pulsing L-shaped corner brackets around the pointed-at slot. */
	private static void drawFocus(class_332 context, class_1735 slot) {
		// There is one full pulse per 1000 counts of the clock value, and alpha swings from 0x60
		// to 0xC0.
		double phase = (class_156.method_658() % 1000) / 1000.0 * Math.PI * 2;
		int alpha = 0x60 + (int) ((Math.sin(phase) * 0.5 + 0.5) * 0x60);
		int color = (alpha << 24) | 0x00FFFFFF;
		int x = slot.field_7873;
		int y = slot.field_7872;
		int arm = 5;
		int thick = 2;
		// The brackets span x-2 to x+18, one pixel outside the region fill, so they stay visible
		// over an outlined slot.
		context.method_25294(x - 2, y - 2, x - 2 + arm, y - 2 + thick, color);
		context.method_25294(x - 2, y - 2, x - 2 + thick, y - 2 + arm, color);
		context.method_25294(x + 18 - arm, y - 2, x + 18, y - 2 + thick, color);
		context.method_25294(x + 18 - thick, y - 2, x + 18, y - 2 + arm, color);
		context.method_25294(x - 2, y + 18 - thick, x - 2 + arm, y + 18, color);
		context.method_25294(x - 2, y + 18 - arm, x - 2 + thick, y + 18, color);
		context.method_25294(x + 18 - arm, y + 18 - thick, x + 18, y + 18, color);
		context.method_25294(x + 18 - thick, y + 18 - arm, x + 18, y + 18, color);
	}

	/**
	 * Bar above the container (below it when there is no room above) with a brush
	 * swatch and either the current brush or the state's error message.
	 */
	private static void drawBrushBar(class_332 context, class_327 font, class_465<?> screen) {
		MappingScreenAccess access = (MappingScreenAccess) screen;
		int width = access.betterremoval$backgroundWidth();
		// Coordinates are relative to the container's top-left. A guiTop of 10 leaves no room for
		// the 12px bar above, so the bar goes directly below the background.
		int y = access.betterremoval$guiTop() >= BAR_HEIGHT ? -BAR_HEIGHT : access.betterremoval$backgroundHeight();
		drawBarBackground(context, 0, y, width, BAR_HEIGHT);

		int swatch = 6;
		int swatchX = 4;
		// This centres the 6px swatch in the 12px bar, leaving 3px above and below.
		int swatchY = y + (BAR_HEIGHT - swatch) / 2;
		context.method_25294(swatchX - 1, swatchY - 1, swatchX + swatch + 1, swatchY + swatch + 1, 0xFF000000);
		context.method_25294(swatchX, swatchY, swatchX + swatch, swatchY + swatch,
				brush == null ? 0xFF808080 : color(brush));

		// An error shows only when the state is not ok and has a message. The message is used as a
		// translation key.
		boolean error = !MappingSessionState.isOk() && !MappingSessionState.getMessage().isEmpty();
		class_2561 text = error
				? class_2561.method_43471(MappingSessionState.getMessage())
				: class_2561.method_43469("better-removal.mapping.bar_brush",
						brush == null ? class_2561.method_43471("better-removal.mapping.brush_none")
								: class_2561.method_43471(brush.getTranslationKey()));
		int textX = swatchX + swatch + 4;
		int textY = y + 2;
		int available = width - textX - 4;
		// Trimmed text becomes a plain literal, so its styling is lost. With no room left at all,
		// the text is drawn untrimmed.
		if (available > 0 && font.method_27525(text) > available) {
			text = class_2561.method_43470(font.method_27523(text.getString(), available));
		}
		context.method_51439(font, text, textX, textY, error ? COLOR_BAR_ERROR : COLOR_BAR_TEXT, false);
	}

	/**
	 * Draw the bar texture stretched to the given size, keeping its caps and edges at
	 * their native size. Falls back to a flat strip with dark top and bottom edges when
	 * the texture is missing or too small.
	 */
	private static void drawBarBackground(class_332 context, int x, int y, int width, int height) {
		int[] source = MappingIcons.size(MappingIcons.MAPPING_BAR);
		// The texture must be at least 7px wide (two 3px caps and one middle column) and 3px tall
		// (two 1px edges and one middle row).
		if (source == null || source[0] < BAR_CAP * 2 + 1 || source[1] < BAR_EDGE * 2 + 1) {
			context.method_25294(x, y, x + width, y + height, COLOR_BAR_FALLBACK);
			context.method_25294(x, y, x + width, y + BAR_EDGE, COLOR_BAR_FALLBACK_EDGE);
			context.method_25294(x, y + height - BAR_EDGE, x + width, y + height, COLOR_BAR_FALLBACK_EDGE);
			return;
		}

		int srcWidth = source[0];
		int srcHeight = source[1];
		int middleWidth = width - BAR_CAP * 2;
		int middleHeight = height - BAR_EDGE * 2;
		class_2960 texture = MappingIcons.MAPPING_BAR;

		// Rows: top edge, stretched middle, bottom edge; each row is drawn as left cap,
		// stretched middle column and right cap.
		int[] vOffsets = {0, BAR_EDGE, srcHeight - BAR_EDGE};
		int[] vHeights = {BAR_EDGE, srcHeight - BAR_EDGE * 2, BAR_EDGE};
		int[] destY = {y, y + BAR_EDGE, y + height - BAR_EDGE};
		int[] destHeights = {BAR_EDGE, middleHeight, BAR_EDGE};
		for (int row = 0; row < 3; row++) {
			int v = vOffsets[row];
			int vh = vHeights[row];
			int dy = destY[row];
			int dh = destHeights[row];
			// With the 12px bar the rows are 1, 10 and 1px tall. A row with no height is skipped.
			if (vh <= 0 || dh <= 0) continue;
			// The middle column samples a single texel column at u = BAR_CAP and stretches it. The
			// caps are sampled from u = 0 and u = srcWidth - BAR_CAP.
			context.method_25293(texture, x, dy, BAR_CAP, dh, 0.0F, v, BAR_CAP, vh, srcWidth, srcHeight);
			// At widths of 6px or less only the two caps are drawn, and below 6px they overlap.
			if (middleWidth > 0) {
				context.method_25293(texture, x + BAR_CAP, dy, middleWidth, dh,
						BAR_CAP, v, 1, vh, srcWidth, srcHeight);
			}
			context.method_25293(texture, x + width - BAR_CAP, dy, BAR_CAP, dh,
					srcWidth - BAR_CAP, v, BAR_CAP, vh, srcWidth, srcHeight);
		}
	}

	/** Colour per role; {@code NONE} shares the output colour. */
	private static int color(SlotRole role) {
		return switch (role) {
			case INPUT -> COLOR_INPUT;
			case FUEL -> COLOR_FUEL;
			// NONE regions are never outlined, so in this class the eraser's colour shows only in
			// the bar swatch.
			case OUTPUT, NONE -> COLOR_OUTPUT;
		};
	}
}
