// Stand-in for the host class net.minecraft.client.sounds.SoundManager (Minecraft), for running the beeline mod without the game.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.sounds.SoundInstance;

// Plays nothing; every sound is kept in order.
public class SoundManager {
    public final List<SoundInstance> played = new ArrayList<>();

    public void play(SoundInstance sound) {
        played.add(sound);
    }
}
