// Stand-in for the host class forestry.core.platform.gui.ledgers.Ledger (Forestry), for running the beeline mod without the game.
package forestry.core.platform.gui.ledgers;

import forestry.api.client.IForestryClientApi;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

// A tab beside the window: 24x24 closed, maxWidth x maxHeight open. Opening and closing are instant.
public abstract class Ledger {
    protected static final int CLOSED_SIZE = 24;

    protected final LedgerManager manager;
    private final String name;
    private final boolean rightSide;
    protected int maxWidth = 124;
    protected int maxHeight = CLOSED_SIZE;
    protected int maxTextWidth = maxWidth - 18;
    private boolean open;

    protected Ledger(LedgerManager manager, String name) {
        this(manager, name, true);
    }

    protected Ledger(LedgerManager manager, String name, boolean rightSide) {
        this.manager = manager;
        this.name = name;
        this.rightSide = rightSide;
    }

    /** Called every frame before drawing. */
    public void update() {
    }

    public abstract void draw(GuiGraphics graphics, int y, int x);

    public abstract Component getTooltip();

    public boolean isVisible() {
        return true;
    }

    public boolean isRightSide() {
        return rightSide;
    }

    public boolean isOpen() {
        return open;
    }

    public boolean isFullyOpened() {
        return open;
    }

    public void toggleOpen() {
        open = !open;
    }

    public int getWidth() {
        return open ? maxWidth : CLOSED_SIZE;
    }

    public int getHeight() {
        return open ? maxHeight : CLOSED_SIZE;
    }

    // The ledger texture is not on the classpath, so the background is a fill in the ledger's colour.
    protected void drawBackground(GuiGraphics graphics, int y, int x) {
        int color = switch (name) {
            case "error" -> 0xFFFF5555;
            case "power" -> 0xFFD46C1F;
            case "hint" -> 0xFFC0C0FF;
            default -> 0xFFA0A0A0;
        };
        graphics.fill(x, y, x + getWidth(), y + getHeight(), color);
    }

    protected void drawSprite(GuiGraphics graphics, ResourceLocation sprite, int x, int y) {
        graphics.blit(x, y, 0, 16, 16, IForestryClientApi.INSTANCE.getTextureManager().getSprite(sprite));
    }

    /** Returns the height drawn. */
    protected int drawHeader(GuiGraphics graphics, Component text, int x, int y) {
        return drawLines(graphics, text, x, y, maxTextWidth, 0xFFE1C92F, true);
    }

    /** Returns the height drawn. */
    protected int drawSplitText(GuiGraphics graphics, Component text, int x, int y, int width) {
        return drawLines(graphics, text, x, y, width, 0xFF000000, false);
    }

    private static int drawLines(GuiGraphics graphics, Component text, int x, int y, int width, int color, boolean shadow) {
        Font font = Minecraft.getInstance().font;
        List<String> lines = font.split(text, width);
        for (int i = 0; i < lines.size(); i++) {
            graphics.drawString(font, Component.literal(lines.get(i)), x, y + i * font.lineHeight, color, shadow);
        }
        return lines.size() * font.lineHeight;
    }
}
