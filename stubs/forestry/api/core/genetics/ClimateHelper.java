// Stand-in for the host class forestry.api.core.genetics.ClimateHelper (Forestry), for running the beeline mod without the game.
package forestry.api.core.genetics;

import forestry.api.core.HumidityType;
import forestry.api.core.TemperatureType;
import forestry.api.core.ToleranceType;

public final class ClimateHelper {
    private ClimateHelper() {
    }

    public static boolean isWithinLimits(HumidityType value, HumidityType base, ToleranceType tolerance) {
        return within(value.ordinal() - base.ordinal(), tolerance);
    }

    public static boolean isWithinLimits(TemperatureType value, TemperatureType base, ToleranceType tolerance) {
        return within(value.ordinal() - base.ordinal(), tolerance);
    }

    private static boolean within(int diff, ToleranceType tolerance) {
        return diff >= -tolerance.down && diff <= tolerance.up;
    }
}
