// Stand-in for the host class net.neoforged.neoforge.items.IItemHandlerModifiable (NeoForge), for running the beeline mod without the game.
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

public interface IItemHandlerModifiable extends IItemHandler {
    void setStackInSlot(int slot, ItemStack stack);
}
