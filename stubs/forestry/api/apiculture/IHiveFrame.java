// Stand-in for the host class forestry.api.apiculture.IHiveFrame (Forestry), for running the beeline mod without the game.
package forestry.api.apiculture;

import forestry.api.apiculture.genetics.IBee;

import net.minecraft.world.item.ItemStack;

// Implemented by frame items; the housing replaces the frame with what frameUsed returns (empty = broken).
public interface IHiveFrame {
    ItemStack frameUsed(IBeeHousing housing, ItemStack frame, IBee queen, int wear);

    IBeeModifier getBeeModifier(ItemStack frame);
}
