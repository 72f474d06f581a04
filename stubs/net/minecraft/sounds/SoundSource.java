// Stand-in for the host class net.minecraft.sounds.SoundSource (Minecraft), for running the beeline mod without the game.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER, BLOCKS
}
