// Stand-in for the host class forestry.core.content.energy.ForestryEnergyStorage (Forestry), for running the beeline mod without the game.
package forestry.core.content.energy;

import net.neoforged.neoforge.energy.EnergyStorage;

public class ForestryEnergyStorage extends EnergyStorage {
    public ForestryEnergyStorage(int capacity, int maxTransfer) {
        super(capacity, maxTransfer, maxTransfer);
    }
}
