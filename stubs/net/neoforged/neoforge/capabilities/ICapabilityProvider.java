// Stand-in for the host class net.neoforged.neoforge.capabilities.ICapabilityProvider (NeoForge), for running the beeline mod without the game.
package net.neoforged.neoforge.capabilities;

import javax.annotation.Nullable;

@FunctionalInterface
public interface ICapabilityProvider<O, C, T> {
    @Nullable
    T getCapability(O object, C context);
}
