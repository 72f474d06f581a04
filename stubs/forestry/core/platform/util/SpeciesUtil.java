// Stand-in for the host class forestry.core.platform.util.SpeciesUtil (Forestry), for running the beeline mod without the game.
package forestry.core.platform.util;

import forestry.api.apiculture.genetics.IBeeSpecies;
import forestry.core.genetics.BeeSpeciesType;

import net.minecraft.resources.ResourceLocation;

public final class SpeciesUtil {
    private SpeciesUtil() {
    }

    public static IBeeSpecies getBeeSpecies(ResourceLocation id) {
        IBeeSpecies species = BeeSpeciesType.INSTANCE.getSpeciesSafe(id);
        if (species == null) {
            throw new IllegalStateException("No bee species registered with id " + id);
        }
        return species;
    }
}
