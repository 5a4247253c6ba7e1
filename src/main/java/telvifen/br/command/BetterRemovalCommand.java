/*
 * Registers the player-only /br command tree on a Brigadier dispatcher, with three subcommands:
 * reload, list and delete. Reload refreshes the slot-rule registry and the stored menu maps, then
 * refreshes the calling player's client. List and delete read and change MenuMapStore and reply
 * through the command source. Each listed map line has a click-to-copy title, a per-role slot
 * count summary and a delete button whose click event carries the matching /br delete command.
 */
package telvifen.br.command;

import telvifen.br.behavior.InteractionModeManager;
import telvifen.br.container.menu.MenuMap;
import telvifen.br.container.menu.MenuMapStore;
import telvifen.br.container.rule.SlotRuleRegistry;
import telvifen.br.slot.SlotRole;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2583;
import net.minecraft.class_3222;
import net.minecraft.class_5250;

public final class BetterRemovalCommand {
    /**
     * Private so the class is used only through its static register method.
     */
    private BetterRemovalCommand() {
    }

    /**
     * Builds the whole literal tree first and hands it to the dispatcher once at the end, so
     * subcommands attached after register(br) would not be seen.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // Only players can use /br.
        LiteralArgumentBuilder<class_2168> br = class_2170.method_9247("br")
                .requires(source -> source.method_44023() != null);

        br.then(class_2170.method_9247("reload").executes(context -> {
            class_3222 player = context.getSource().method_44023();
            // Returns 0 and does nothing when the source has no player, since the reply and client
            // refresh both need one.
            if (player == null) {
                return 0;
            }

            // Both stores are reloaded before refreshClient, so the refresh runs only after the
            // rule and map data have been reloaded.
            int count = SlotRuleRegistry.reload();
            MenuMapStore.reload();
            int maps = MenuMapStore.size();
            InteractionModeManager.refreshClient(player);

            class_5250 message = class_2561.method_43469("better-removal.message.reloaded", count, maps)
                    .method_27692(count == 0 ? class_124.field_1061 : class_124.field_1054);
            player.method_7353(message, false);
            return 1;
        }));

        // Without an argument the filter is "", which lists every map; greedyString takes the rest
        // of the input, spaces included.
        br.then(class_2170.method_9247("list")
                .executes(context -> listMaps(context.getSource(), ""))
                .then(class_2170.method_9244("filter", StringArgumentType.greedyString())
                        .executes(context -> listMaps(context.getSource(), StringArgumentType.getString(context, "filter")))));

        // delete has no bare form, so a map title is always required; greedy parsing keeps titles
        // that contain spaces whole.
        br.then(class_2170.method_9247("delete")
                .then(class_2170.method_9244("match", StringArgumentType.greedyString())
                        .executes(context -> deleteMap(context.getSource(), StringArgumentType.getString(context, "match")))));

        dispatcher.register(br);
    }

    // -- /br list --------------------------------------------------------------------------

    private static int listMaps(class_2168 source, String filter) {
        // Trimmed and lowercased for a case-insensitive substring test; for example " Furn "
        // becomes "furn" and matches a map titled "Furnace".
        String q = filter == null ? "" : filter.trim().toLowerCase(Locale.ROOT);
        List<MenuMap> all = MenuMapStore.all();
        if (all.isEmpty()) {
            source.method_9226(() -> class_2561.method_43471("better-removal.message.maps_empty")
                    .method_27692(class_124.field_1061), false);
            return 0;
        }

        List<MenuMap> shown = new ArrayList<>();
        for (MenuMap map : all) {
            if (q.isEmpty() || map.match().toLowerCase(Locale.ROOT).contains(q)) {
                shown.add(map);
            }
        }
        if (shown.isEmpty()) {
            // Echoes the raw filter as typed, not the trimmed lowercase form used for matching.
            source.method_9226(() -> class_2561.method_43469("better-removal.message.maps_none_matching", filter)
                    .method_27692(class_124.field_1061), false);
            return 0;
        }

        source.method_9226(() -> class_2561.method_43469("better-removal.message.maps_header", shown.size())
                .method_27692(class_124.field_1054), false);
        for (MenuMap map : shown) {
            class_5250 line = class_2561.method_43470("• ").method_27692(class_124.field_1080)
                    // Click-to-copy map title, followed by its role summary and a delete button.
                    .method_10852(copyable(map.match()))
                    .method_10852(class_2561.method_43470(" — ").method_27692(class_124.field_1063))
                    .method_10852(roleSummary(map))
                    .method_10852(class_2561.method_43470("  "))
                    .method_10852(deleteButton(map.match()));
            // Each map goes out as its own feedback message.
            source.method_9226(() -> line, false);
        }
        // The command result is the number of maps shown, and 0 on both failure paths.
        return shown.size();
    }

    // -- /br delete --------------------------------------------------------------------------

    private static int deleteMap(class_2168 source, String rawMatch) {
        // Unlike list, delete checks again here for a player source and stops with 0 if there is
        // none.
        if (source.method_44023() == null) {
            return 0;
        }

        // The input is trimmed and normalized before lookup, so the messages below show the
        // normalized title rather than the raw input.
        String match = MenuMap.normalize(rawMatch == null ? "" : rawMatch.trim());
        if (match.isEmpty() || MenuMapStore.findExact(match) == null) {
            source.method_9226(() -> class_2561.method_43469("better-removal.message.maps_delete_missing", match)
                    .method_27692(class_124.field_1061), false);
            return 0;
        }
        // findExact already succeeded, so a false result here leads to a check for a shipped map
        // to pick the message.
        if (!MenuMapStore.remove(match)) {
            // Removal refused: report whether the map is a shipped one or simply missing.
            source.method_9226(() -> class_2561.method_43469(MenuMapStore.isShipped(match)
                            ? "better-removal.message.maps_delete_shipped"
                            : "better-removal.message.maps_delete_missing", match)
                    .method_27692(class_124.field_1061), false);
            return 0;
        }
        source.method_9226(() -> class_2561.method_43469("better-removal.message.maps_deleted", match)
                .method_27692(class_124.field_1060), false);
        return 1;
    }

    // -- formatting helpers ----------------------------------------------------------------

    private static class_5250 deleteButton(String match) {
        return class_2561.method_43470("[-]").method_10862(class_2583.field_24360
                .method_10977(class_124.field_1063)
                .method_10958(new class_2558(class_2558.class_2559.field_11750, "/br delete " + match)));
    }

    private static class_2561 roleSummary(MenuMap map) {
        class_5250 summary = class_2561.method_43473();
        boolean first = true;
        // Fixed display order INPUT, OUTPUT, FUEL; NONE is never summarized.
        for (SlotRole role : List.of(SlotRole.INPUT, SlotRole.OUTPUT, SlotRole.FUEL)) {
            int slots = map.slots(role).length;
            if (slots <= 0) {
                continue;
            }
            // The first flag puts a space only between emitted entries. A map with 2 input, 0
            // output and 1 fuel slot gives the input label with ×2, then a space, then the fuel
            // label with ×1. A map with no slots gives an empty component.
            if (!first) {
                summary.method_10852(class_2561.method_43470(" "));
            }
            first = false;
            summary.method_10852(class_2561.method_43471(role.getTranslationKey()).method_27692(accent(role)))
                    .method_10852(class_2561.method_43470("×" + slots).method_27692(class_124.field_1068));
        }
        return summary;
    }

    private static class_5250 copyable(String text) {
        // Clicking copies the text to the clipboard; hovering shows a hint.
        return class_2561.method_43470(text).method_10862(class_2583.field_24360
                .method_10977(class_124.field_1068)
                .method_10958(new class_2558(class_2558.class_2559.field_21462, text))
                .method_10949(new class_2568(class_2568.class_5247.field_24342,
                        class_2561.method_43471("better-removal.message.probe_copy_hint"))));
    }

    private static class_124 accent(SlotRole role) {
        // A switch expression over the enum has to cover every SlotRole constant, so a new role
        // needs a case here or this will not compile.
        return switch (role) {
            case INPUT -> class_124.field_1060;
            case OUTPUT -> class_124.field_1075;
            case FUEL -> class_124.field_1065;
            case NONE -> class_124.field_1080;
        };
    }
}
