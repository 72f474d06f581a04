// Stand-in for the host class forestry.api.core.genetics.filter.IFilterRuleType (Forestry), for running the beeline mod without the game.
package forestry.api.core.genetics.filter;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface IFilterRuleType {
    // data is null for a stack that holds no individual.
    boolean isValid(ItemStack stack, @Nullable FilterData data);

    String getId();

    ResourceLocation getSprite();
}
