package com.brivarix;

import com.mojang.serialization.MapCodec;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Lubed Glass Tube: a {@link GlassTubeBlock} whose block entity gives passing items the lubed boost. Placement,
 * connections, caps and arm menus stay the tube's own.
 */
public class LubedGlassTubeBlock extends GlassTubeBlock {
    public static final MapCodec<LubedGlassTubeBlock> CODEC = simpleCodec(LubedGlassTubeBlock::new);

    public LubedGlassTubeBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new LubedGlassTubeBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The inherited ticker matches only GLASS_TUBE_BLOCK_ENTITY, so the lubed type needs its own. Server only.
        return level.isClientSide ? null : createTickerHelper(type, Beeline.LUBED_GLASS_TUBE_BLOCK_ENTITY.get(),
                (tickLevel, tickPos, tickState, blockEntity) -> GlassTubeBlockEntity.serverTick(tickLevel, tickPos, tickState, blockEntity));
    }
}
