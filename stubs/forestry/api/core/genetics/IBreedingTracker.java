// Stand-in for the host class forestry.api.core.genetics.IBreedingTracker (Forestry), for running the beeline mod without the game.
package forestry.api.core.genetics;

import java.util.Collection;

import net.minecraft.resources.ResourceLocation;

public interface IBreedingTracker {
    Collection<ResourceLocation> getDiscoveredSpecies();

    void registerSpecies(ISpecies<?> species);
}
