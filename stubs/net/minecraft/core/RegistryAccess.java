// Stand-in for the host class net.minecraft.core.RegistryAccess (Minecraft), for running the beeline mod without the game.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess EMPTY = new RegistryAccess() {};
}
