// Stand-in for the host class forestry.api.core.genetics.filter.FilterData (Forestry), for running the beeline mod without the game.
package forestry.api.core.genetics.filter;

import forestry.api.core.genetics.IIndividual;
import forestry.api.core.genetics.ILifeStage;

public record FilterData(IIndividual individual, ILifeStage stage) {
}
