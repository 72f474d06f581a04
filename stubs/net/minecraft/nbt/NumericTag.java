// Stand-in for the host class net.minecraft.nbt.NumericTag (Minecraft), for running the beeline mod without the game.
package net.minecraft.nbt;

/**
 * Has no short or double getters, unlike the game's numeric tags.
 */
public abstract class NumericTag implements Tag {
    public abstract Number getAsNumber();

    public long getAsLong() { return getAsNumber().longValue(); }

    public int getAsInt() { return getAsNumber().intValue(); }

    public byte getAsByte() { return getAsNumber().byteValue(); }

    public float getAsFloat() { return getAsNumber().floatValue(); }

    @Override public Tag copy() { return this; } // immutable

    @Override public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((NumericTag) o).getAsNumber().equals(getAsNumber());
    }

    @Override public int hashCode() { return getAsNumber().hashCode(); }

    @Override public String getAsString() { return getAsNumber().toString(); }
}
