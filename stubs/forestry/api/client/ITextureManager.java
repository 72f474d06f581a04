// Stand-in for the host class forestry.api.client.ITextureManager (Forestry), for running the beeline mod without the game.
package forestry.api.client;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface ITextureManager {
    TextureAtlasSprite getSprite(ResourceLocation id);
}
