// Stand-in for the host class forestry.api.plugin.IHiveBuilder (Forestry), for running the beeline mod without the game.
package forestry.api.plugin;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface IHiveBuilder {
    IHiveBuilder setGenerationChance(float chance);

    // chance: of this drop; species: the bee it yields; extraItems: items dropped with it;
    // ignobleShare: share of the dropped princesses that are ignoble.
    IHiveBuilder addDrop(double chance, ResourceLocation species, Supplier<List<ItemStack>> extraItems, float ignobleShare);

    IHiveBuilder addDrop(double chance, ResourceLocation species, Supplier<List<ItemStack>> extraItems);
}
