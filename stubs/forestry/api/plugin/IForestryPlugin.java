// Stand-in for the host class forestry.api.plugin.IForestryPlugin (Forestry), for running the beeline mod without the game.
package forestry.api.plugin;

import net.minecraft.resources.ResourceLocation;

// Found through java.util.ServiceLoader (META-INF/services/forestry.api.plugin.IForestryPlugin).
public interface IForestryPlugin {
    ResourceLocation id();

    default void registerApiculture(IApicultureRegistration apiculture) {
    }
}
