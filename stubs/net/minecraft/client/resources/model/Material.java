// Stand-in for the host class net.minecraft.client.resources.model.Material (Minecraft), for running the beeline mod without the game.
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

public record Material(ResourceLocation atlasLocation, ResourceLocation texture) {
}
