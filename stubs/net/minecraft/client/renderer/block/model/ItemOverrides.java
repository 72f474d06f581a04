// Stand-in for the host class net.minecraft.client.renderer.block.model.ItemOverrides (Minecraft), for running the beeline mod without the game.
package net.minecraft.client.renderer.block.model;

public class ItemOverrides {
    public static final ItemOverrides EMPTY = new ItemOverrides();
}
