// Stand-in for Fabric Loader's ModInitializer, which no registry serves: the main entrypoint.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
