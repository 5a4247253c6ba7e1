// Stand-in for Fabric Loader's ModContainer, which no registry serves: one mod found on the class
// path, its fabric.mod.json (which the host reads as Configured does) and the root its files are
// resolved in.
package net.fabricmc.loader.api;

import net.fabricmc.loader.api.metadata.ModMetadata;

import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

public final class ModContainer {
    private final JsonObject json;
    private final Path root;

    ModContainer(JsonObject json, Path root) {
        this.json = json;
        this.root = root;
    }

    public ModMetadata getMetadata() {
        return () -> json.get("id").getAsString();
    }

    public Optional<Path> findPath(String file) {
        Path path = root.resolve(file);
        return Files.exists(path) ? Optional.of(path) : Optional.empty();
    }

    public JsonObject json() {
        return json;
    }
}
