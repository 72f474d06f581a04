// Stand-in for the host class net.minecraft.core.particles.ParticleOptions (Minecraft), for running the beeline mod without the game.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
