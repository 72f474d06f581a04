// Stand-in for the host class net.minecraft.world.flag.FeatureFlags (Minecraft), for running the beeline mod without the game.
package net.minecraft.world.flag;

import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public final class FeatureFlags {
    public static final FeatureFlagSet DEFAULT_FLAGS = new FeatureFlagSet(Set.of(ResourceLocation.withDefaultNamespace("vanilla")));

    private FeatureFlags() {}
}
