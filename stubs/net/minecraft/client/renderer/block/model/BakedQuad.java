// Stand-in for the host class net.minecraft.client.renderer.block.model.BakedQuad (Minecraft), for running the beeline mod without the game.
package net.minecraft.client.renderer.block.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

// No vertex data: a quad only knows its sprite.
public class BakedQuad {
    private final TextureAtlasSprite sprite;

    public BakedQuad(TextureAtlasSprite sprite) {
        this.sprite = sprite;
    }

    public TextureAtlasSprite getSprite() {
        return sprite;
    }
}
