// Stand-in for the host class forestry.api.core.ForestryEvent (Forestry), for running the beeline mod without the game.
package forestry.api.core;

import forestry.api.apiculture.IBeeHousing;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class ForestryEvent extends Event {
    // Posted on NeoForge.EVENT_BUS before a housing mates its princess; cancelling stops the mating.
    public static class BeeMatingEvent extends ForestryEvent implements ICancellableEvent {
        private final IBeeHousing housing;

        public BeeMatingEvent(IBeeHousing housing) {
            this.housing = housing;
        }

        public IBeeHousing getHousing() {
            return housing;
        }
    }
}
