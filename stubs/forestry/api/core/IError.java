// Stand-in for the host class forestry.api.core.IError (Forestry), for running the beeline mod without the game.
package forestry.api.core;

import net.minecraft.resources.ResourceLocation;

public interface IError {
    ResourceLocation getId();

    String getDescriptionTranslationKey();

    String getHelpTranslationKey();

    ResourceLocation getSprite();
}
