// Stand-in for the host class forestry.api.core.genetics.alleles.BeeChromosomes (Forestry), for running the beeline mod without the game.
package forestry.api.core.genetics.alleles;

import forestry.api.apiculture.genetics.IBeeSpecies;
import forestry.api.core.ToleranceType;

public final class BeeChromosomes {
    // A typed key into a genome; V is the allele value type.
    public record Chromosome<V>(String name) {
    }

    public static final Chromosome<IBeeSpecies> SPECIES = new Chromosome<>("species");
    public static final Chromosome<Integer> LIFESPAN = new Chromosome<>("lifespan");
    public static final Chromosome<ToleranceType> HUMIDITY_TOLERANCE = new Chromosome<>("humidity_tolerance");
    public static final Chromosome<ToleranceType> TEMPERATURE_TOLERANCE = new Chromosome<>("temperature_tolerance");

    private BeeChromosomes() {
    }
}
