// Stand-in for the host class net.minecraft.core.particles.BlockParticleOption (Minecraft), for running the beeline mod without the game.
package net.minecraft.core.particles;

import net.minecraft.world.level.block.state.BlockState;

public class BlockParticleOption implements ParticleOptions {
    private final ParticleType<BlockParticleOption> type;
    private final BlockState state;

    public BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) {
        this.type = type;
        this.state = state;
    }

    @Override public String toString() { return type + "[" + state + "]"; }
}
