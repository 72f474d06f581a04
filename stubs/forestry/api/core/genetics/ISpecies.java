// Stand-in for the host class forestry.api.core.genetics.ISpecies (Forestry), for running the beeline mod without the game.
package forestry.api.core.genetics;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface ISpecies<I extends IIndividual> {
    ResourceLocation id();

    Component getDisplayName();

    ISpeciesType<?, ?> getType();

    IGenome getDefaultGenome();

    I createIndividual();

    default ItemStack createStack(ILifeStage stage) {
        return createIndividual().createStack(stage);
    }
}
