package com.brivarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.junit.jupiter.api.Test;

class SocketedTubeTest {
    private static Direction socket(TestGame game, BlockPos pos) {
        BlockState state = game.level.getBlockState(pos);
        Direction face = state.getValue(SocketedGlassTubeBlock.SOCKET_DIRECTION);
        assertEquals(face, game.blockEntity(pos, SocketedGlassTubeBlockEntity.class).getSocketDirection());
        return face;
    }

    @Test
    void socketFollowsPlacementPriorityMovesOffANewNeighbourAndRelocatesFromTheScreen() {
        TestGame game = new TestGame();
        BlockPos pos = new BlockPos(0, 64, 0);
        game.face(180); // looking north
        game.level.setBlockAndUpdate(pos.above(), Blocks.CHEST.defaultBlockState());
        game.place(Beeline.SOCKETED_GLASS_TUBE_ITEM.get(), pos);
        // UP is taken by the chest, so the socket goes to the face toward the player.
        assertEquals(Direction.SOUTH, socket(game, pos));
        assertTrue(game.level.getBlockState(pos).getValue(BlockStateProperties.UP));

        game.place(Items.CHEST, pos.south());
        assertEquals(Direction.NORTH, socket(game, pos));
        assertTrue(game.level.getBlockState(pos).getValue(BlockStateProperties.SOUTH));
        assertFalse(game.level.getBlockState(pos).getValue(BlockStateProperties.NORTH));

        game.hold(net.minecraft.world.item.ItemStack.EMPTY);
        game.clickSocket(pos);
        game.clickScreen(85 + 6, 54 + 6, 0); // the Relocate button
        assertEquals(Direction.EAST, socket(game, pos));
        assertEquals(Direction.EAST, game.mc.level.getBlockState(pos).getValue(SocketedGlassTubeBlock.SOCKET_DIRECTION));
        assertFalse(game.level.getBlockState(pos).getValue(BlockStateProperties.EAST));

        // A tube on the socket face: the socket moves on and both arms join.
        game.place(Beeline.GLASS_TUBE_ITEM.get(), pos.east());
        assertEquals(Direction.NORTH, socket(game, pos));
        assertTrue(game.level.getBlockState(pos).getValue(BlockStateProperties.EAST));
        assertTrue(game.level.getBlockState(pos.east()).getValue(BlockStateProperties.WEST));
    }

    @Test
    void socketCandidateRejectsOnlyTheAxisOfAStraightRun() {
        TestGame game = new TestGame();
        BlockPos pos = new BlockPos(0, 64, 0);
        // Nothing around: every face is fine.
        assertTrue(SocketedGlassTubeBlock.isValidSocketCandidate(game.level, pos, Direction.NORTH));
        // Only SOUTH connects: NORTH lies on the used Z axis, EAST and UP do not; SOUTH itself is not counted.
        game.level.setBlockAndUpdate(pos.south(), Blocks.CHEST.defaultBlockState());
        assertFalse(SocketedGlassTubeBlock.isValidSocketCandidate(game.level, pos, Direction.NORTH));
        assertTrue(SocketedGlassTubeBlock.isValidSocketCandidate(game.level, pos, Direction.SOUTH));
        assertTrue(SocketedGlassTubeBlock.isValidSocketCandidate(game.level, pos, Direction.EAST));
        assertTrue(SocketedGlassTubeBlock.isValidSocketCandidate(game.level, pos, Direction.UP));
        // A bend (SOUTH and EAST) accepts any face, also WEST on the X axis.
        game.level.setBlockAndUpdate(pos.east(), Blocks.CHEST.defaultBlockState());
        assertTrue(SocketedGlassTubeBlock.isValidSocketCandidate(game.level, pos, Direction.WEST));
        assertTrue(SocketedGlassTubeBlock.isValidSocketCandidate(game.level, pos, Direction.NORTH));
        // A straight east-west run rejects both ends, accepts the faces across it.
        game.level.removeBlock(pos.south(), false);
        game.level.setBlockAndUpdate(pos.west(), Blocks.CHEST.defaultBlockState());
        assertFalse(SocketedGlassTubeBlock.isValidSocketCandidate(game.level, pos, Direction.EAST));
        assertFalse(SocketedGlassTubeBlock.isValidSocketCandidate(game.level, pos, Direction.WEST));
        assertTrue(SocketedGlassTubeBlock.isValidSocketCandidate(game.level, pos, Direction.DOWN));
    }
}
