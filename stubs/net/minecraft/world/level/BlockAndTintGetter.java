// Stand-in for the host class net.minecraft.world.level.BlockAndTintGetter (Minecraft), for running the beeline mod without the game.
package net.minecraft.world.level;

public interface BlockAndTintGetter extends BlockGetter {
}
