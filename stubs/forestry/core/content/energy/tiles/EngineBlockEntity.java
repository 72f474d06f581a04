// Stand-in for the host class forestry.core.content.energy.tiles.EngineBlockEntity (Forestry), for running the beeline mod without the game.
package forestry.core.content.energy.tiles;

import forestry.core.content.energy.EngineBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

// Pistons move pistonSpeedServer of a stroke per tick while active.
public class EngineBlockEntity extends BlockEntity {
    public float pistonSpeedServer;
    private boolean active;

    public EngineBlockEntity(BlockPos pos, BlockState state) {
        super(EngineBlock.TYPE, pos, state);
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
        setChanged();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putBoolean("Active", active);
        tag.putFloat("PistonSpeed", pistonSpeedServer);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        active = tag.getBoolean("Active");
        pistonSpeedServer = tag.getFloat("PistonSpeed");
    }
}
