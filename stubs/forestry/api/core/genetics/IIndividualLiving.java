// Stand-in for the host class forestry.api.core.genetics.IIndividualLiving (Forestry), for running the beeline mod without the game.
package forestry.api.core.genetics;

import javax.annotation.Nullable;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface IIndividualLiving extends IIndividual {
    int getHealth();

    int getMaxHealth();

    void setHealth(int health);

    boolean isAlive();

    // One aging step; lifespanModifier below 1 ages faster, above 1 slower.
    void age(@Nullable Level level, float lifespanModifier);

    // Writes this individual into the stack's data component.
    void saveToStack(ItemStack stack);
}
