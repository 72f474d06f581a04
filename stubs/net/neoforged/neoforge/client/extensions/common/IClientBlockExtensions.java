// Stand-in for the host class net.neoforged.neoforge.client.extensions.common.IClientBlockExtensions (NeoForge), for running the beeline mod without the game.
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public interface IClientBlockExtensions {
    default boolean areBreakingParticlesTinted(BlockState state, ClientLevel level, BlockPos pos) {
        return true;
    }
}
