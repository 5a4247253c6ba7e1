// Stand-in for Fabric Loader's ClientModInitializer, which no registry serves: the client entrypoint.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
