// Stand-in for the host class forestry.api.core.genetics.capability.IIndividualHandlerItem (Forestry), for running the beeline mod without the game.
package forestry.api.core.genetics.capability;

import forestry.api.core.genetics.IIndividual;
import forestry.api.core.genetics.ILifeStage;
import forestry.core.genetics.BeeItem;

import javax.annotation.Nullable;

import net.minecraft.world.item.ItemStack;

public interface IIndividualHandlerItem {
    // Decodes a fresh individual from the stack's data component; null when the stack holds none.
    @Nullable
    static IIndividual getIndividual(ItemStack stack) {
        return BeeItem.decode(stack);
    }

    @Nullable
    static ILifeStage getLifeStage(ItemStack stack) {
        return stack.getItem() instanceof BeeItem bee ? bee.stage : null;
    }
}
