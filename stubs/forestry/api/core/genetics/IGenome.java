// Stand-in for the host class forestry.api.core.genetics.IGenome (Forestry), for running the beeline mod without the game.
package forestry.api.core.genetics;

import forestry.api.core.genetics.alleles.BeeChromosomes;

public interface IGenome {
    <V> V getActiveValue(BeeChromosomes.Chromosome<V> chromosome);

    <V> V getInactiveValue(BeeChromosomes.Chromosome<V> chromosome);

    ISpecies<?> getActiveSpecies();

    ISpecies<?> getInactiveSpecies();
}
