// Stand-in for the host class net.minecraft.core.HolderLookup (Minecraft), for running the beeline mod without the game.
package net.minecraft.core;

public interface HolderLookup {
    /** Access to the registries while (de)serialising; the stand-in keeps every registry global. */
    interface Provider {}
}
