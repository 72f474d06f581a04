// Stand-in for the host class net.minecraft.client.resources.sounds.SoundInstance (Minecraft), for running the beeline mod without the game.
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
}
