// Stand-in for the Configured API's IModConfigProvider, which no registry serves: Configured asks
// every provider named in a mod's fabric.mod.json for the configs of each mod.
package com.mrcrayfish.configured.api;

import java.util.Set;

public interface IModConfigProvider {
    Set<IModConfig> getConfigurationsForMod(ModContext context);
}
