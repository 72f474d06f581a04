// Stand-in for the host class net.minecraft.world.level.WorldGenLevel (Minecraft), for running the beeline mod without the game.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;

public interface WorldGenLevel extends LevelAccessor {
    Holder<Biome> getBiome(BlockPos pos);
}
