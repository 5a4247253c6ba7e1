// Stand-in host: plays Minecraft's and Fabric's part for the mod in one JVM. It reads the mods'
// fabric.mod.json, runs their main and client entrypoints, starts a server with one world and one
// player, places the fixtures and joins the player. Then it reads lines from standard input:
// "/..." runs a command as the player and prints the chat as plain text, "key <name> down|up"
// holds or releases a key binding's key, "use X Y Z" uses a block, "inv" prints the player's
// inventory, "draw", "click X Y", "scroll SLOT AMOUNT" and "close" work the open screen, "config"
// does Configured's part, "quit" leaves. Tests start the same host and drive it through its methods.
package example;

import telvifen.br.client.MappingScreenAccess;
import telvifen.br.client.MappingSession;
import telvifen.br.mapping.MappingSessionManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.OptionalInt;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.minecraft.class_1132;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_3908;
import net.minecraft.class_3965;
import net.minecraft.class_437;
import net.minecraft.class_465;
import net.minecraft.class_746;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mrcrayfish.configured.api.IConfigEntry;
import com.mrcrayfish.configured.api.IConfigValue;
import com.mrcrayfish.configured.api.IModConfig;
import com.mrcrayfish.configured.api.IModConfigProvider;
import com.mrcrayfish.configured.api.ModContext;

public final class ExampleHost {
    public static final class_2338 FURNACE = new class_2338(0, 64, 0);
    public static final class_2338 CHEST = new class_2338(2, 64, 0);
    public static final class_2338 MACHINE = new class_2338(4, 64, 0);
    public static final class_2338 COOKING_POT = new class_2338(6, 64, 0);

    private static ExampleHost instance;

    public final class_1132 server;
    public final class_3218 world;
    public final class_310 client;
    public final class_3222 player;

    private ExampleHost() {
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)
                .forEach(ClientModInitializer::onInitializeClient);
        server = new class_1132();
        world = server.method_30002();
        client = new class_310(server);
        player = new MixedPlayer(world, UUID.fromString("00000000-0000-4000-8000-000000000001"));
        world.method_18456().add(player);
        client.field_1724 = new class_746(new class_1937(true), player.method_5667(), "Player");
        reset();
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.field_13987, null, server);
    }

    /** Starts the host once per JVM, as a game starts once. */
    public static synchronized ExampleHost start() {
        if (instance == null) instance = new ExampleHost();
        return instance;
    }

    /** Places the fixtures afresh and gives the player 8 raw iron in hand and 4 coal beside it. */
    public void reset() {
        world.method_8438(new Fixtures.Furnace(FURNACE));
        world.method_8438(new Fixtures.Chest(CHEST, Fixtures.CHEST));
        world.method_8438(new Fixtures.Machine(MACHINE));
        world.method_8438(new Fixtures.CookingPot(COOKING_POT));
        if (client.field_1755 != null) closeScreen();
        class_1661 inventory = player.method_31548();
        for (int slot = 0; slot < inventory.method_5439(); slot++) inventory.method_5447(slot, class_1799.field_8037);
        inventory.method_5447(0, new class_1799(class_1802.field_33400, 8));
        inventory.method_5447(1, new class_1799(class_1802.field_8713, 4));
        inventory.field_7545 = 0;
    }

    /** One client tick. */
    public void tick() {
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
    }

    /** Holds or releases the key of the binding key.better-removal.&lt;name&gt;, then ticks. */
    public void key(String name, boolean down) {
        class_3675.class_306 key = class_304.field_1657.get("key.better-removal." + name).field_1655;
        if (down) {
            class_3675.PRESSED.add(key.method_1444());
            class_304.method_1420(key);
        } else {
            class_3675.PRESSED.remove(key.method_1444());
        }
        tick();
    }

    /** The player uses a block, as a right-click does; when nothing takes the use, a menu provider opens. */
    public class_1269 use(class_2338 pos) {
        if (client.field_1755 != null) closeScreen();
        class_1269 result = UseBlockCallback.EVENT.invoker().interact(player, world, class_1268.field_5808, new class_3965(pos));
        if (result == class_1269.field_5811 && world.method_8321(pos) instanceof class_3908 provider) {
            player.method_17355(provider);
        }
        return result;
    }

    /** The player closes the open screen. */
    public void closeScreen() {
        player.method_7346();
    }

    /** A scroll over the current screen, which goes to the screen while every listener allows it. */
    public boolean scroll(double x, double y, double amount) {
        class_437 screen = client.field_1755;
        boolean allowed = ScreenMouseEvents.allowMouseScroll(screen).invoker().allowMouseScroll(screen, x, y, 0, amount);
        if (allowed) screen.method_25401(x, y, 0, amount);
        return allowed;
    }

    /** A scroll over the centre of a menu slot of the open container screen. */
    public boolean scrollOverSlot(int menuSlot, double amount) {
        MappingScreenAccess screen = (MappingScreenAccess) client.field_1755;
        class_1735 slot = ((class_465<?>) screen).method_17577().method_7611(menuSlot);
        return scroll(screen.betterremoval$guiLeft() + slot.field_7873 + 8, screen.betterremoval$guiTop() + slot.field_7872 + 8, amount);
    }

    /** A left click on the current screen. */
    public void click(double x, double y) {
        client.field_1755.method_25402(x, y, 0);
    }

    /** Renders the current screen and returns what was drawn. */
    public class_332 render(int mouseX, int mouseY) {
        class_332 context = new class_332();
        client.field_1755.method_25394(context, mouseX, mouseY, 0);
        return context;
    }

    /** Runs a line of input and returns what it prints. */
    public List<String> run(String line) {
        List<String> out = new ArrayList<>();
        int seen = player.chat.size();
        String[] words = line.trim().split("\\s+");
        try {
            if (line.startsWith("/")) {
                server.method_3734().method_9235().execute(line.substring(1), player.method_5671());
            } else if (words[0].equals("key") && words.length == 3) {
                key(words[1], words[2].equals("down"));
            } else if (words[0].equals("use") && words.length == 4) {
                out.add("use: " + use(new class_2338(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]))));
                if (client.field_1755 != null) out.add("screen: " + client.field_1755.method_25440().getString());
            } else if (words[0].equals("inv")) {
                class_1661 inventory = player.method_31548();
                for (int slot = 0; slot < inventory.method_5439(); slot++) {
                    if (!inventory.method_5438(slot).method_7960()) out.add(slot + ": " + inventory.method_5438(slot));
                }
            } else if (client.field_1755 == null && List.of("draw", "click", "scroll", "close").contains(words[0])) {
                out.add("no screen is open");
            } else if (words[0].equals("draw")) {
                out.add(client.field_1755.method_25440().getString());
                for (class_332.Call call : render(0, 0).calls) {
                    if (!call.kind().equals("text")) continue;
                    out.add("  " + call.text() + " at " + (call.x1() + call.x2()) / 2 + " " + (call.y1() + call.y2()) / 2);
                }
            } else if (words[0].equals("click") && words.length == 3) {
                click(Double.parseDouble(words[1]), Double.parseDouble(words[2]));
            } else if (words[0].equals("scroll") && words.length == 3) {
                out.add("the screen got the scroll: " + scrollOverSlot(Integer.parseInt(words[1]), Double.parseDouble(words[2])));
            } else if (words[0].equals("close")) {
                closeScreen();
            } else if (words[0].equals("config") && (words.length == 1 || words.length == 3)) {
                config(words, out);
            } else if (!line.isBlank()) {
                out.add("unknown input; try /br list, key extract down, use 0 64 0, inv, draw, click X Y, "
                        + "scroll SLOT AMOUNT, close, config [KEY true|false] or quit");
            }
        } catch (CommandSyntaxException | ReflectiveOperationException | RuntimeException e) {
            out.add("error: " + e.getMessage());
        }
        tick();
        for (class_2561 message : player.chat.subList(seen, player.chat.size())) out.add(message.getString());
        return out;
    }

    /**
     * Configured's part: creates the providers named in each mod's fabric.mod.json and prints the
     * tree of every config they give for any mod id; with KEY and VALUE, sets that switch and saves
     * the config through update, as Configured's save button does.
     */
    @SuppressWarnings("unchecked")
    private static void config(String[] words, List<String> out) throws ReflectiveOperationException {
        List<IModConfig> configs = new ArrayList<>();
        Collection<ModContainer> mods = FabricLoader.getInstance().getAllMods();
        for (ModContainer mod : mods) {
            JsonObject custom = mod.json().getAsJsonObject("custom");
            if (custom == null || !custom.has("configured")) continue;
            for (JsonElement name : custom.getAsJsonObject("configured").getAsJsonArray("providers")) {
                IModConfigProvider provider = (IModConfigProvider) Class.forName(name.getAsString()).getDeclaredConstructor().newInstance();
                for (ModContainer any : mods) {
                    configs.addAll(provider.getConfigurationsForMod(new ModContext(any.getMetadata().getId())));
                }
            }
        }
        configs.sort(Comparator.comparing(config -> config.getClass().getName()));
        if (words.length == 1) {
            for (IModConfig config : configs) {
                out.add(config.getClass().getSimpleName() + ":");
                printEntry(config.createRootEntry(), "  ", out);
            }
        } else if (!words[2].equals("true") && !words[2].equals("false")) {
            out.add(words[2] + " is neither true nor false");
        } else {
            for (IModConfig config : configs) {
                IConfigEntry root = config.createRootEntry();
                IConfigEntry entry = findSwitch(root, words[1]);
                if (entry == null) continue;
                ((IConfigValue<Boolean>) entry.getValue()).set(Boolean.parseBoolean(words[2]));
                config.update(root);
                out.add(words[1] + " = " + words[2] + ", saved");
                return;
            }
            out.add("no switch " + words[1] + " in the main config");
        }
    }

    private static void printEntry(IConfigEntry entry, String indent, List<String> out) {
        out.add(indent + entry.getEntryName() + (entry.getValue() == null ? "" : " = " + entry.getValue().get()));
        entry.getChildren().forEach(child -> printEntry(child, indent + "  ", out));
    }

    private static IConfigEntry findSwitch(IConfigEntry entry, String key) {
        if (entry.getEntryName().equals(key) && entry.getValue() != null && entry.getValue().get() instanceof Boolean) return entry;
        for (IConfigEntry child : entry.getChildren()) {
            IConfigEntry found = findSwitch(child, key);
            if (found != null) return found;
        }
        return null;
    }

    public static void main(String[] args) throws Exception {
        ExampleHost host = start();
        System.out.println("furnace " + FURNACE + ", chest " + CHEST + ", machine " + MACHINE + ", cooking pot " + COOKING_POT);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("quit"); line = in.readLine()) {
            host.run(line).forEach(System.out::println);
        }
        host.closeScreen();
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(host.player.field_13987, host.server);
    }

    /**
     * The host's player. Mixins are not applied by this host, so at the head of closeHandledScreen
     * it does what ServerPlayerCloseScreenMixin injects there. It opens and closes the client's
     * screen as the server's packets would.
     */
    private final class MixedPlayer extends class_3222 {
        MixedPlayer(class_3218 world, UUID uuid) {
            super(world, uuid, "Player");
        }

        @Override
        public OptionalInt method_17355(class_3908 factory) {
            OptionalInt syncId = super.method_17355(factory);
            if (syncId.isPresent()) {
                class_746 clientPlayer = client.field_1724;
                class_1703 menu = factory.createMenu(syncId.getAsInt(), clientPlayer.method_31548(), clientPlayer);
                client.method_1507(new MixedScreen(menu, clientPlayer.method_31548(), factory.method_5476()));
            }
            return syncId;
        }

        @Override
        public void method_7346() {
            MappingSessionManager.end(this);
            super.method_7346();
            client.method_1507(null);
        }
    }

    /**
     * The host's container screen. Mixins are not applied by this host, so it does what
     * HandledScreenMixin adds to every HandledScreen, one line a member; its menu closes with it.
     */
    private static final class MixedScreen extends class_465<class_1703> implements MappingScreenAccess {
        MixedScreen(class_1703 menu, class_1661 inventory, class_2561 title) {
            super(menu, inventory, title);
        }

        public int betterremoval$guiLeft() {
            return field_2776;
        }

        public int betterremoval$guiTop() {
            return field_2800;
        }

        public int betterremoval$backgroundWidth() {
            return field_2792;
        }

        public int betterremoval$backgroundHeight() {
            return field_2779;
        }

        public class_1735 betterremoval$slotAt(double mouseX, double mouseY) {
            return method_2386(mouseX, mouseY);
        }

        @Override
        protected void method_2388(class_332 context, int mouseX, int mouseY) {
            super.method_2388(context, mouseX, mouseY);
            MappingSession.renderForeground(this, context, mouseX, mouseY);
        }

        @Override
        public void method_25432() {
            method_17577().method_7595(field_22787.field_1724);
        }
    }
}
