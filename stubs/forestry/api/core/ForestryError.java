// Stand-in for the host class forestry.api.core.ForestryError (Forestry), for running the beeline mod without the game.
package forestry.api.core;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;

public enum ForestryError implements IError {
    /**
     * Only NO_POWER is declared here, whereas Forestry's enum has many more error constants.
     */
    NO_POWER;

    private final String name = name().toLowerCase(Locale.ROOT);

    @Override
    public ResourceLocation getId() {
        return ResourceLocation.fromNamespaceAndPath("forestry", name);
    }

    @Override
    public String getDescriptionTranslationKey() {
        return "for.errors." + name + ".desc";
    }

    @Override
    public String getHelpTranslationKey() {
        return "for.errors." + name + ".help";
    }

    @Override
    public ResourceLocation getSprite() {
        return ResourceLocation.fromNamespaceAndPath("forestry", "errors/" + name);
    }
}
