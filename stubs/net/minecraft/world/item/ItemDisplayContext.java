// Stand-in for the host class net.minecraft.world.item.ItemDisplayContext (Minecraft), for running the beeline mod without the game.
package net.minecraft.world.item;

public enum ItemDisplayContext {
    FIXED
}
