// Stand-in for the host class net.minecraft.client.resources.model.ModelBaker (Minecraft), for running the beeline mod without the game.
package net.minecraft.client.resources.model;

import java.util.function.Function;
import javax.annotation.Nullable;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface ModelBaker {
    @Nullable
    BakedModel bake(ResourceLocation location, ModelState state, Function<Material, TextureAtlasSprite> sprites);
}
