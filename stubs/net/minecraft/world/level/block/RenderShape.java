// Stand-in for the host class net.minecraft.world.level.block.RenderShape (Minecraft), for running the beeline mod without the game.
package net.minecraft.world.level.block;

public enum RenderShape {
    INVISIBLE, ENTITYBLOCK_ANIMATED, MODEL
}
