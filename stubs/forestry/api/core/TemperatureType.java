// Stand-in for the host class forestry.api.core.TemperatureType (Forestry), for running the beeline mod without the game.
package forestry.api.core;

// Ordered from coldest to hottest; ClimateHelper compares ordinals.
public enum TemperatureType {
    ICY, COLD, NORMAL, WARM, HOT, HELLISH
}
