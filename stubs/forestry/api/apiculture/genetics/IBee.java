// Stand-in for the host class forestry.api.apiculture.genetics.IBee (Forestry), for running the beeline mod without the game.
package forestry.api.apiculture.genetics;

import forestry.api.core.genetics.IIndividualLiving;

public interface IBee extends IIndividualLiving {
    @Override
    IBeeSpecies getSpecies();

    @Override
    IBeeSpecies getInactiveSpecies();
}
