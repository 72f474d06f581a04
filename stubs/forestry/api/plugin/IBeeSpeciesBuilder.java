// Stand-in for the host class forestry.api.plugin.IBeeSpeciesBuilder (Forestry), for running the beeline mod without the game.
package forestry.api.plugin;

import net.minecraft.world.item.ItemStack;

public interface IBeeSpeciesBuilder {
    IBeeSpeciesBuilder addProduct(ItemStack stack, float chance);
}
