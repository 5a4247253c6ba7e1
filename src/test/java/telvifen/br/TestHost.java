package telvifen.br;

import telvifen.br.behavior.Behavior;
import telvifen.br.networking.InteractionModePacket;
import telvifen.br.slot.SlotSet;

import example.ExampleHost;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;

/** Starts the example host in a fresh game directory, and writes its files. */
final class TestHost {
    private TestHost() {
    }

    static ExampleHost start() {
        return start(Map.of());
    }

    /** Starts with config/better-removal.json holding the given keys. */
    static ExampleHost start(Map<String, Object> config) {
        try {
            System.setProperty("fabric.gameDir", Files.createTempDirectory("better-removal").toString());
            Files.createDirectories(configFile(""));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (!config.isEmpty()) writeConfig(config);
        return ExampleHost.start();
    }

    static Path configFile(String name) {
        return FabricLoader.getInstance().getConfigDir().resolve(name);
    }

    /** Writes config/better-removal.json with the given keys. */
    static void writeConfig(Map<String, Object> values) {
        try {
            Files.writeString(configFile("better-removal.json"), new Gson().toJson(values));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The client picks an interaction mode, as the mode wheel sends it. */
    static void choose(Behavior behavior, SlotSet slotSet) {
        ClientPlayNetworking.send(new InteractionModePacket(behavior, slotSet, false));
    }

    /** Adds the test mod of the test resources, which ships menu maps and slot rules. */
    static void addTestMod() {
        try {
            Path mod = Path.of(TestHost.class.getResource("/testmod/fabric.mod.json").toURI()).getParent();
            System.setProperty("fabric.addMods", mod.toString());
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }
}
