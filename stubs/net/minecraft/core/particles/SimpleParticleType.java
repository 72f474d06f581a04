// Stand-in for the host class net.minecraft.core.particles.SimpleParticleType (Minecraft), for running the beeline mod without the game.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(ResourceLocation id) { super(id); }
}
