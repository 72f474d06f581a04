// Stand-in for the host class forestry.api.core.genetics.ISpeciesType (Forestry), for running the beeline mod without the game.
package forestry.api.core.genetics;

import java.util.List;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.LevelAccessor;

public interface ISpeciesType<S extends ISpecies<I>, I extends IIndividual> {
    List<S> getAllSpecies();

    @Nullable
    S getSpeciesSafe(ResourceLocation id);

    IBreedingTracker getBreedingTracker(LevelAccessor level, @Nullable GameProfile player);

    ILifeStage getDefaultStage();
}
