// Stand-in for the host class forestry.api.apiculture.IBeeModifier (Forestry), for running the beeline mod without the game.
package forestry.api.apiculture;

import forestry.api.core.genetics.IGenome;

// Factors a housing multiplies together; 1 leaves a value unchanged.
public interface IBeeModifier {
    default float getProductionModifier(IGenome genome) {
        return 1f;
    }

    default float getLifespanModifier(IGenome genome) {
        return 1f;
    }

    default float getMutationModifier(IGenome genome) {
        return 1f;
    }
}
