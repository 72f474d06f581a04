// Stand-in for the host class forestry.api.client.ForestrySprites (Forestry), for running the beeline mod without the game.
package forestry.api.client;

import net.minecraft.resources.ResourceLocation;

public final class ForestrySprites {
    public static final ResourceLocation MISC_HINT = ResourceLocation.fromNamespaceAndPath("forestry", "misc/hint");
    public static final ResourceLocation MISC_ENERGY = ResourceLocation.fromNamespaceAndPath("forestry", "misc/energy");

    private ForestrySprites() {
    }
}
