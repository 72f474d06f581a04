// Stand-in for the host class net.minecraft.client.color.item.ItemColor (Minecraft), for running the beeline mod without the game.
package net.minecraft.client.color.item;

import net.minecraft.world.item.ItemStack;

@FunctionalInterface
public interface ItemColor {
    int getColor(ItemStack stack, int tintIndex);
}
