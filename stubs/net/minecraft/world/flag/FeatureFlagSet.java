// Stand-in for the host class net.minecraft.world.flag.FeatureFlagSet (Minecraft), for running the beeline mod without the game.
package net.minecraft.world.flag;

import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public final class FeatureFlagSet {
    private final Set<ResourceLocation> flags;

    FeatureFlagSet(Set<ResourceLocation> flags) { this.flags = Set.copyOf(flags); }

    @Override public boolean equals(Object o) { return o instanceof FeatureFlagSet f && f.flags.equals(flags); }

    @Override public int hashCode() { return flags.hashCode(); }

    @Override public String toString() { return "FeatureFlagSet" + flags; }
}
