// Stand-in for the host class forestry.api.apiculture.IBeeHousing (Forestry), for running the beeline mod without the game.
package forestry.api.apiculture;

import forestry.api.core.ILocationProvider;

public interface IBeeHousing extends ILocationProvider {
    IBeeHousingInventory getBeeInventory();

    // Every modifier acting on this housing (one per installed frame in the stand-in housing).
    Iterable<IBeeModifier> getBeeModifiers();
}
