// Stand-in for the host class forestry.api.core.ILocationProvider (Forestry), for running the beeline mod without the game.
package forestry.api.core;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public interface ILocationProvider {
    BlockPos getBlockPos();

    @Nullable
    Level getLevel();
}
