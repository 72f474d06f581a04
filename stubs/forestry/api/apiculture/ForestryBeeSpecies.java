// Stand-in for the host class forestry.api.apiculture.ForestryBeeSpecies (Forestry), for running the beeline mod without the game.
package forestry.api.apiculture;

import net.minecraft.resources.ResourceLocation;

// Ids of Forestry's own species that the mod names (the stand-in registry in BeeSpeciesType holds them).
public final class ForestryBeeSpecies {
    public static final ResourceLocation VALIANT = id("valiant");

    private ForestryBeeSpecies() {
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("forestry", path);
    }
}
