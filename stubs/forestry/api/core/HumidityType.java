// Stand-in for the host class forestry.api.core.HumidityType (Forestry), for running the beeline mod without the game.
package forestry.api.core;

// Ordered from driest to wettest; ClimateHelper compares ordinals.
public enum HumidityType {
    ARID, NORMAL, DAMP
}
