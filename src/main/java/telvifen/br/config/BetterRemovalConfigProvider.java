/*
 * Supplies the Configured screens for Better Removal: both BetterRemovalConfig's instance and the
 * read-only mappings view, but only when the asked-for mod id is Better Removal's.
 */
package telvifen.br.config;

import com.mrcrayfish.configured.api.IModConfig;
import com.mrcrayfish.configured.api.IModConfigProvider;
import com.mrcrayfish.configured.api.ModContext;

import java.util.Set;

public class BetterRemovalConfigProvider implements IModConfigProvider {
    public Set<IModConfig> getConfigurationsForMod(ModContext context) {
        if (!BetterRemovalMappingsConfig.MOD_ID.equals(context.modId())) {
            return Set.of();
        }
        return Set.of(BetterRemovalConfig.get(), BetterRemovalMappingsConfig.get());
    }
}
