// Stand-in for the host class net.minecraft.world.level.biome.Biome (Minecraft), for running the beeline mod without the game.
package net.minecraft.world.level.biome;

public class Biome {
    private final float temperature;
    private final float downfall;

    public Biome(float temperature, float downfall) {
        this.temperature = temperature;
        this.downfall = downfall;
    }
}
