// Stand-in for the host class net.minecraft.world.level.GameType (Minecraft), for running the beeline mod without the game.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL, CREATIVE;

    public boolean isCreative() {
        return this == CREATIVE;
    }
}
