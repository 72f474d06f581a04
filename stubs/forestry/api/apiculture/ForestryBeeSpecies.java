// Stand-in for the host class forestry.api.apiculture.ForestryBeeSpecies (Forestry), for running the beeline mod without the game.
package forestry.api.apiculture;

import net.minecraft.resources.ResourceLocation;

// Ids of Forestry's own species that the mod names (the stand-in registry in BeeSpeciesType holds them).
public final class ForestryBeeSpecies {
    public static final ResourceLocation FOREST = id("forest");
    public static final ResourceLocation VALIANT = id("valiant");
    public static final ResourceLocation ENDED = id("ended");
    public static final ResourceLocation WARPED = id("warped");
    public static final ResourceLocation ZOMBIFIED = id("zombified");
    public static final ResourceLocation SPITEFUL = id("spiteful");
    public static final ResourceLocation SEETHING = id("seething");
    public static final ResourceLocation SINISTER = id("sinister");
    public static final ResourceLocation FIENDISH = id("fiendish");
    public static final ResourceLocation EMBITTERED = id("embittered");
    public static final ResourceLocation DEMONIC = id("demonic");

    private ForestryBeeSpecies() {
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("forestry", path);
    }
}
