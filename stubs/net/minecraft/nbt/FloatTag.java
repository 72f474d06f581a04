// Stand-in for the host class net.minecraft.nbt.FloatTag (Minecraft), for running the beeline mod without the game.
package net.minecraft.nbt;

public final class FloatTag extends NumericTag {
    private final float value;

    private FloatTag(float value) { this.value = value; }

    public static FloatTag valueOf(float value) { return new FloatTag(value); }

    @Override public byte getId() { return TAG_FLOAT; }

    @Override public Number getAsNumber() { return value; }

    @Override public String toString() { return value + "f"; }
}
