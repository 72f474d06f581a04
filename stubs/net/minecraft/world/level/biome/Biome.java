// Stand-in for the host class net.minecraft.world.level.biome.Biome (Minecraft), for running the beeline mod without the game.
package net.minecraft.world.level.biome;

// The mod reads biomes only through their holders' tags (see Biomes).
public class Biome {
}
