// Stand-in for the host class net.minecraft.client.gui.GuiGraphics (Minecraft), for running the beeline mod without the game.
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import org.joml.Vector3f;

// Draws nothing: every draw is recorded in `draws`, positions already moved by the pose (screen pixels).
public class GuiGraphics {
    public sealed interface Draw permits Blit, SpriteBlit, Text, Item, Tooltip, Outline, Fill {
    }

    public record Tint(float r, float g, float b, float a) {
    }

    /** fileWidth/fileHeight: the PNG's real size, read from the classpath. */
    public record Blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                       int textureWidth, int textureHeight, int fileWidth, int fileHeight, Tint color) implements Draw {
    }

    public record SpriteBlit(TextureAtlasSprite sprite, int x, int y, int width, int height, Tint color)
            implements Draw {
    }

    public record Text(String text, Component component, int x, int y, int color, boolean shadow) implements Draw {
    }

    public record Item(ItemStack stack, int x, int y) implements Draw {
    }

    public record Tooltip(List<String> lines, int x, int y) implements Draw {
    }

    public record Outline(int x, int y, int width, int height, int color) implements Draw {
    }

    public record Fill(int x1, int y1, int x2, int y2, int color) implements Draw {
    }

    private static final Map<ResourceLocation, int[]> TEXTURE_SIZES = new HashMap<>();

    public final List<Draw> draws = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    public PoseStack pose() {
        return pose;
    }

    public <T extends Draw> List<T> draws(Class<T> kind) {
        return draws.stream().filter(kind::isInstance).map(kind::cast).toList();
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                     int textureWidth, int textureHeight) {
        int[] size = textureSize(texture);
        draws.add(new Blit(texture, sx(x, y), sy(x, y), u, v, width, height, textureWidth, textureHeight,
                size[0], size[1], tint()));
    }

    public void blit(int x, int y, int blitOffset, int width, int height, TextureAtlasSprite sprite) {
        // blitOffset is dropped in this stub, while the game uses it as the depth of the drawn
        // quad.
        draws.add(new SpriteBlit(sprite, sx(x, y), sy(x, y), width, height, tint()));
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        draws.add(new Text(text.getString(), text, sx(x, y), sy(x, y), color, shadow));
        return x + font.width(text);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawCenteredString(font, Component.literal(text), x, y, color);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) {
            draws.add(new Item(stack.copy(), sx(x, y), sy(x, y)));
        }
    }

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        renderComponentTooltip(font, List.of(text), mouseX, mouseY);
    }

    public void renderComponentTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
        // The tooltip is recorded at the mouse position as given; the game moves it away from the
        // cursor and keeps it on screen.
        draws.add(new Tooltip(lines.stream().map(Component::getString).toList(), sx(mouseX, mouseY), sy(mouseX, mouseY)));
    }

    public void renderOutline(int x, int y, int width, int height, int color) {
        draws.add(new Outline(sx(x, y), sy(x, y), width, height, color));
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        // The corners are kept in the order given, without the game's swap that puts the smaller
        // coordinate first.
        draws.add(new Fill(sx(x1, y1), sy(x1, y1), sx(x2, y2), sy(x2, y2), color));
    }

    private Vector3f toScreen(int x, int y) {
        return pose.last().pose().transformPosition(x, y, 0, new Vector3f());
    }

    private int sx(int x, int y) {
        return Math.round(toScreen(x, y).x);
    }

    private int sy(int x, int y) {
        return Math.round(toScreen(x, y).y);
    }

    private static Tint tint() {
        float[] c = RenderSystem.getShaderColor();
        return new Tint(c[0], c[1], c[2], c[3]);
    }

    /** Reads the texture from assets/<namespace>/<path> on the classpath; a missing or unreadable one fails. */
    private static int[] textureSize(ResourceLocation texture) {
        // A texture missing from the classpath throws here, whereas the game draws its
        // missing-texture pattern instead.
        return TEXTURE_SIZES.computeIfAbsent(texture, id -> {
            String path = "assets/" + id.getNamespace() + "/" + id.getPath();
            try (InputStream in = GuiGraphics.class.getClassLoader().getResourceAsStream(path)) {
                if (in == null) {
                    throw new IllegalStateException("Missing texture " + id + " (no " + path + " on the classpath)");
                }
                BufferedImage image = ImageIO.read(in);
                if (image == null) {
                    throw new IllegalStateException("Texture " + path + " is not a readable image");
                }
                return new int[] {image.getWidth(), image.getHeight()};
            } catch (IOException e) {
                throw new UncheckedIOException("Could not read texture " + path, e);
            }
        });
    }
}
