// Stand-in for the host class net.minecraft.core.particles.ParticleTypes (Minecraft), for running the beeline mod without the game.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

/**
 * Six particle types known only by id, where the game registers them in a registry.
 */
public final class ParticleTypes {
    public static final SimpleParticleType FLAME = simple("flame");
    public static final SimpleParticleType LARGE_SMOKE = simple("large_smoke");
    public static final SimpleParticleType ASH = simple("ash");
    public static final SimpleParticleType ELECTRIC_SPARK = simple("electric_spark");
    public static final SimpleParticleType PORTAL = simple("portal");
    public static final ParticleType<BlockParticleOption> BLOCK = new ParticleType<>(ResourceLocation.withDefaultNamespace("block"));

    private ParticleTypes() {}

    private static SimpleParticleType simple(String name) {
        return new SimpleParticleType(ResourceLocation.withDefaultNamespace(name));
    }
}
