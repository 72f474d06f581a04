// Stand-in for the host class forestry.core.platform.render.EnumTankLevel (Forestry), for running the beeline mod without the game.
package forestry.core.platform.render;

// Five fill ratings of a percentage, 0 (empty) to 4 (full).
public enum EnumTankLevel {
    EMPTY, LOW, MEDIUM, HIGH, MAXIMUM;

    public static EnumTankLevel rateTankLevel(int percent) {
        if (percent < 5) {
            return EMPTY;
        } else if (percent < 35) {
            return LOW;
        } else if (percent < 65) {
            return MEDIUM;
        } else if (percent < 95) {
            return HIGH;
        }
        return MAXIMUM;
    }

    /** This level on a scale where MAXIMUM is {@code scale}: 0, scale/4, scale/2, 3*scale/4, scale. */
    public int getLevelScaled(int scale) {
        return ordinal() * scale / (values().length - 1);
    }
}
