// Stand-in for the host class forestry.api.apiculture.hives.IHivePlacement (Forestry), for running the beeline mod without the game.
package forestry.api.apiculture.hives;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;

public interface IHivePlacement {
    // A candidate position in the column (x, z), or null when the column has none.
    @Nullable
    BlockPos getPosForHive(WorldGenLevel level, int x, int z);

    boolean isValidLocation(WorldGenLevel level, BlockPos pos);

    boolean canReplace(BlockState state, WorldGenLevel level, BlockPos pos);
}
