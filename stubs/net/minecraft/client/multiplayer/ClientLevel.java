// Stand-in for the host class net.minecraft.client.multiplayer.ClientLevel (Minecraft), for running the beeline mod without the game.
package net.minecraft.client.multiplayer;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

// The client's copy of one server level, kept up to date by mirror() as the network would.
public class ClientLevel extends Level {
    private final Level source;

    public ClientLevel(Level source) {
        super(source.dimension(), true);
        this.source = source;
    }

    @Override
    public long getGameTime() {
        return source.getGameTime();
    }

    // The server reports every changed block, so neighbours are not updated here (UPDATE_KNOWN_SHAPE).
    public void mirror(BlockPos pos, BlockState state, @Nullable CompoundTag updateTag) {
        setBlock(pos, state, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
        BlockEntity blockEntity = getBlockEntity(pos);
        if (blockEntity != null && updateTag != null) {
            blockEntity.handleUpdateTag(updateTag, registryAccess());
            blockEntity.requestModelDataUpdate();
        }
    }
}
