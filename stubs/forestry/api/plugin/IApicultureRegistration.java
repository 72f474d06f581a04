// Stand-in for the host class forestry.api.plugin.IApicultureRegistration (Forestry), for running the beeline mod without the game.
package forestry.api.plugin;

import forestry.api.apiculture.hives.IHiveDefinition;
import forestry.api.core.HumidityType;
import forestry.api.core.TemperatureType;

import net.minecraft.resources.ResourceLocation;

public interface IApicultureRegistration {
    IHiveBuilder registerHive(ResourceLocation id, IHiveDefinition definition);

    IBeeSpeciesBuilder registerSpecies(ResourceLocation id, String displayName, HumidityType humidity, TemperatureType temperature);
}
