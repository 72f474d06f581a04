// Stand-in for the host class forestry.api.core.genetics.IIndividual (Forestry), for running the beeline mod without the game.
package forestry.api.core.genetics;

import net.minecraft.world.item.ItemStack;

public interface IIndividual {
    ISpecies<?> getSpecies();

    ISpecies<?> getInactiveSpecies();

    IGenome getGenome();

    IIndividual copyWithGenome(IGenome genome);

    ItemStack createStack(ILifeStage stage);
}
