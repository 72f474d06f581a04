// Stand-in for the host class forestry.api.client.IForestryClientApi (Forestry), for running the beeline mod without the game.
package forestry.api.client;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

@FunctionalInterface
public interface IForestryClientApi {
    // No atlas to stitch: a sprite is named by its id (sprites are equal by name).
    IForestryClientApi INSTANCE = () -> TextureAtlasSprite::new;

    ITextureManager getTextureManager();
}
