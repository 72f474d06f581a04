// Stand-in for the host class net.minecraft.client.renderer.texture.TextureAtlasSprite (Minecraft), for running the beeline mod without the game.
package net.minecraft.client.renderer.texture;

import java.util.Objects;
import net.minecraft.resources.ResourceLocation;

// No atlas: a sprite is just its name, equal by name.
public class TextureAtlasSprite {
    private final ResourceLocation name;

    public TextureAtlasSprite(ResourceLocation name) {
        this.name = Objects.requireNonNull(name);
    }

    public ResourceLocation name() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TextureAtlasSprite s && s.name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return "sprite " + name;
    }
}
