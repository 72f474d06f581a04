package com.brivarix;

import forestry.api.apiculture.hives.IHivePlacement;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Places a hive in a cave: the first air block, from the bottom of the column up, that has a horizontal
 * neighbour in the anchor tag (a cave wall).
 */
public class CaveWallHivePlacement implements IHivePlacement {
    private final TagKey<Block> anchors;

    public CaveWallHivePlacement(TagKey<Block> anchors) {
        this.anchors = anchors;
    }

    @Nullable
    @Override
    public BlockPos getPosForHive(WorldGenLevel level, int x, int z) {
        for (int y = level.getMinBuildHeight(); y < level.getMaxBuildHeight(); y++) {
            BlockPos pos = new BlockPos(x, y, z);
            if (level.getBlockState(pos).isAir() && isValidLocation(level, pos)) {
                return pos;
            }
        }
        // No cave wall in this column.
        return null;
    }

    @Override
    public boolean isValidLocation(WorldGenLevel level, BlockPos pos) {
        for (Direction side : Direction.values()) {
            if (side.getAxis() != Direction.Axis.Y && level.getBlockState(pos.relative(side)).is(anchors)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean canReplace(BlockState state, WorldGenLevel level, BlockPos pos) {
        return state.isAir();
    }
}
