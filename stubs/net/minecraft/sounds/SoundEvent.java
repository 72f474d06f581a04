// Stand-in for the host class net.minecraft.sounds.SoundEvent (Minecraft), for running the beeline mod without the game.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvent {
    private final ResourceLocation location;

    private SoundEvent(ResourceLocation location) { this.location = location; }

    public static SoundEvent createVariableRangeEvent(ResourceLocation location) { return new SoundEvent(location); }

    @Override public boolean equals(Object o) { return o instanceof SoundEvent s && s.location.equals(location); }

    @Override public int hashCode() { return location.hashCode(); }

    @Override public String toString() { return "SoundEvent[" + location + "]"; }
}
