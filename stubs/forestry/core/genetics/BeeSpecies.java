// Stand-in for the host class forestry.core.genetics.BeeSpecies (Forestry), for running the beeline mod without the game.
package forestry.core.genetics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import forestry.api.apiculture.genetics.IBee;
import forestry.api.apiculture.genetics.IBeeSpecies;
import forestry.api.core.HumidityType;
import forestry.api.core.TemperatureType;
import forestry.api.core.ToleranceType;
import forestry.api.core.genetics.ISpeciesType;
import forestry.api.plugin.IBeeSpeciesBuilder;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

// One registered bee species; a singleton per id, so species compare by identity.
public final class BeeSpecies implements IBeeSpecies, IBeeSpeciesBuilder {
    private final ResourceLocation id;
    private final String displayName;
    private final HumidityType humidity;
    private final TemperatureType temperature;
    private final Genome defaultGenome;
    private final List<Product> products = new ArrayList<>();

    BeeSpecies(ResourceLocation id, String displayName, HumidityType humidity, TemperatureType temperature,
               ToleranceType humidityTolerance, ToleranceType temperatureTolerance, int lifespan) {
        this.id = id;
        this.displayName = displayName;
        this.humidity = humidity;
        this.temperature = temperature;
        this.defaultGenome = Genome.of(this, humidityTolerance, temperatureTolerance, lifespan);
    }

    @Override
    public ResourceLocation id() {
        return id;
    }

    @Override
    public Component getDisplayName() {
        return Component.literal(displayName);
    }

    @Override
    public ISpeciesType<?, ?> getType() {
        return BeeSpeciesType.INSTANCE;
    }

    @Override
    public Genome getDefaultGenome() {
        return defaultGenome;
    }

    @Override
    public IBee createIndividual() {
        return new Bee(defaultGenome);
    }

    @Override
    public HumidityType getHumidity() {
        return humidity;
    }

    @Override
    public TemperatureType getTemperature() {
        return temperature;
    }

    @Override
    public List<Product> getProducts() {
        return Collections.unmodifiableList(products);
    }

    @Override
    public IBeeSpeciesBuilder addProduct(ItemStack stack, float chance) {
        products.add(new Product(stack.copy(), chance));
        return this;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
