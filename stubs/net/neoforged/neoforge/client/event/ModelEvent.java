// Stand-in for the host class net.neoforged.neoforge.client.event.ModelEvent (NeoForge), for running the beeline mod without the game.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.model.geometry.IGeometryLoader;

public abstract class ModelEvent extends Event {
    public static class RegisterGeometryLoaders extends ModelEvent implements IModBusEvent {
        private final Map<ResourceLocation, IGeometryLoader<?>> loaders = new LinkedHashMap<>();

        public void register(ResourceLocation id, IGeometryLoader<?> loader) {
            // A repeated id silently replaces the earlier loader here; NeoForge rejects an id that
            // is already registered.
            loaders.put(id, loader);
        }

        public Map<ResourceLocation, IGeometryLoader<?>> getLoaders() {
            return loaders;
        }
    }
}
