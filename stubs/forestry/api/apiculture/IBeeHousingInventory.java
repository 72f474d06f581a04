// Stand-in for the host class forestry.api.apiculture.IBeeHousingInventory (Forestry), for running the beeline mod without the game.
package forestry.api.apiculture;

import net.minecraft.world.item.ItemStack;

public interface IBeeHousingInventory {
    ItemStack getQueen();

    ItemStack getDrone();

    void setQueen(ItemStack stack);

    void setDrone(ItemStack stack);
}
