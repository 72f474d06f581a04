// Stand-in for the host class forestry.core.platform.gui.GuiForestryTitled (Forestry), for running the beeline mod without the game.
package forestry.core.platform.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class GuiForestryTitled<C extends AbstractContainerMenu> extends GuiForestry<C> {
    protected GuiForestryTitled(ResourceLocation texture, C menu, Inventory inventory, Component title) {
        super(texture, menu, inventory, title);
    }

    // The title centred over the window, then the ledger tooltips on top.
    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(font, title, (imageWidth - font.width(title)) / 2, titleLabelY, 0x404040, false);
        super.renderLabels(graphics, mouseX, mouseY);
    }
}
