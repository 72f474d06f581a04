// Stand-in for the host class net.minecraft.world.level.ItemLike (Minecraft), for running the beeline mod without the game.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
