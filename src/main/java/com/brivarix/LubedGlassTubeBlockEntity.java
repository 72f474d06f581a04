package com.brivarix;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block entity for the lubed glass tube. Same shared body ({@link GlassTubeBlockEntity}); it only supplies its own
 * boost tier and boost reach.
 */
public class LubedGlassTubeBlockEntity extends GlassTubeBlockEntity {
    public LubedGlassTubeBlockEntity(BlockPos pos, BlockState state) {
        super(Beeline.LUBED_GLASS_TUBE_BLOCK_ENTITY.get(), pos, state);
    }

    @Override
    protected int getOwnBoostTier() {
        // This tube's own boost tier. The shared body supplies everything else.
        return LUBED_TIER;
    }

    @Override
    protected int getOwnBoostHops() {
        // How far this tube's boost reaches, in hops.
        return BOOST_HOPS_AFTER_LUBED;
    }
}
