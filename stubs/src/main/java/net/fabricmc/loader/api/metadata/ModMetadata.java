// Stand-in for Fabric Loader's ModMetadata, which no registry serves: a mod's fabric.mod.json.
package net.fabricmc.loader.api.metadata;

public interface ModMetadata {
    String getId();
}
