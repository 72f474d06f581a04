// Stand-in for the host class com.mojang.blaze3d.systems.RenderSystem (Minecraft), for running the beeline mod without the game.
package com.mojang.blaze3d.systems;

// Only the global shader colour is kept; GuiGraphics records it with every blit.
public final class RenderSystem {
    private static final float[] shaderColor = {1, 1, 1, 1};

    private RenderSystem() {
    }

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r;
        shaderColor[1] = g;
        shaderColor[2] = b;
        shaderColor[3] = a;
    }

    public static float[] getShaderColor() {
        return shaderColor.clone();
    }
}
