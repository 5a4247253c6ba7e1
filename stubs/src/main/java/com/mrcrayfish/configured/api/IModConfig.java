// Stand-in for the Configured API's IModConfig, which no registry serves: a config that Configured
// shows as a tree of entries and hands back to update() once the player saves.
package com.mrcrayfish.configured.api;

public interface IModConfig {
    IConfigEntry createRootEntry();

    ActionResult update(IConfigEntry entry);
}
