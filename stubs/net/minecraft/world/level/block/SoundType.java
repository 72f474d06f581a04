// Stand-in for the host class net.minecraft.world.level.block.SoundType (Minecraft), for running the beeline mod without the game.
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType STONE = new SoundType(1.0f, 1.0f);
    public static final SoundType WOOD = new SoundType(1.0f, 1.0f);
    public static final SoundType GLASS = new SoundType(1.0f, 1.0f);

    private final float volume;
    private final float pitch;

    public SoundType(float volume, float pitch) {
        this.volume = volume;
        this.pitch = pitch;
    }
}
