// Stand-in for the host class forestry.core.genetics.Genome (Forestry), for running the beeline mod without the game.
package forestry.core.genetics;

import java.util.HashMap;
import java.util.Map;

import forestry.api.apiculture.genetics.IBeeSpecies;
import forestry.api.core.ToleranceType;
import forestry.api.core.genetics.IGenome;
import forestry.api.core.genetics.ISpecies;
import forestry.api.core.genetics.alleles.BeeChromosomes;
import forestry.api.core.genetics.alleles.BeeChromosomes.Chromosome;

// A bee genome: an active and an inactive value per chromosome.
public final class Genome implements IGenome {
    private final Map<Chromosome<?>, Object> active;
    private final Map<Chromosome<?>, Object> inactive;

    private Genome(Map<Chromosome<?>, Object> active, Map<Chromosome<?>, Object> inactive) {
        this.active = active;
        this.inactive = inactive;
    }

    // A pure-bred genome of the species.
    static Genome of(IBeeSpecies species, ToleranceType humidityTolerance, ToleranceType temperatureTolerance, int lifespan) {
        // Only four chromosomes are filled here, so getActiveValue and getInactiveValue give null
        // for any other bee chromosome in this stub, unlike Forestry, whose bee genomes hold a
        // value for every bee chromosome.
        Map<Chromosome<?>, Object> values = new HashMap<>();
        values.put(BeeChromosomes.SPECIES, species);
        values.put(BeeChromosomes.HUMIDITY_TOLERANCE, humidityTolerance);
        values.put(BeeChromosomes.TEMPERATURE_TOLERANCE, temperatureTolerance);
        values.put(BeeChromosomes.LIFESPAN, lifespan);
        return new Genome(values, new HashMap<>(values));
    }

    public Genome withInactiveSpecies(IBeeSpecies species) {
        Map<Chromosome<?>, Object> copy = new HashMap<>(inactive);
        copy.put(BeeChromosomes.SPECIES, species);
        return new Genome(active, copy);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <V> V getActiveValue(Chromosome<V> chromosome) {
        return (V) active.get(chromosome);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <V> V getInactiveValue(Chromosome<V> chromosome) {
        return (V) inactive.get(chromosome);
    }

    @Override
    public ISpecies<?> getActiveSpecies() {
        return getActiveValue(BeeChromosomes.SPECIES);
    }

    @Override
    public ISpecies<?> getInactiveSpecies() {
        return getInactiveValue(BeeChromosomes.SPECIES);
    }
}
