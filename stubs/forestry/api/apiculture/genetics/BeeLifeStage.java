// Stand-in for the host class forestry.api.apiculture.genetics.BeeLifeStage (Forestry), for running the beeline mod without the game.
package forestry.api.apiculture.genetics;

import forestry.api.core.genetics.ILifeStage;

public enum BeeLifeStage implements ILifeStage {
    DRONE, PRINCESS, QUEEN, LARVAE
}
