// Stand-in for the host class forestry.api.apiculture.genetics.IBeeSpecies (Forestry), for running the beeline mod without the game.
package forestry.api.apiculture.genetics;

import java.util.List;

import forestry.api.core.HumidityType;
import forestry.api.core.TemperatureType;
import forestry.api.core.genetics.ISpecies;

import net.minecraft.world.item.ItemStack;

public interface IBeeSpecies extends ISpecies<IBee> {
    HumidityType getHumidity();

    TemperatureType getTemperature();

    List<Product> getProducts();

    record Product(ItemStack stack, float chance) {
    }
}
