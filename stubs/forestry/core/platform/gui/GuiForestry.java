// Stand-in for the host class forestry.core.platform.gui.GuiForestry (Forestry), for running the beeline mod without the game.
package forestry.core.platform.gui;

import forestry.api.core.IErrorSource;
import forestry.core.platform.gui.ledgers.ErrorLedger;
import forestry.core.platform.gui.ledgers.LedgerManager;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class GuiForestry<C extends AbstractContainerMenu> extends AbstractContainerScreen<C> {
    protected final ResourceLocation textureFile;
    protected final LedgerManager ledgerManager;

    protected GuiForestry(ResourceLocation texture, C menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.textureFile = texture;
        this.ledgerManager = new LedgerManager(this);
    }

    // Every init (also a re-init after a resize) rebuilds the ledgers for the new position.
    @Override
    protected void init() {
        super.init();
        ledgerManager.clear();
        addLedgers();
    }

    protected abstract void addLedgers();

    protected void addErrorLedger(IErrorSource errorSource) {
        ledgerManager.add(new ErrorLedger(ledgerManager, errorSource));
    }

    protected void drawBackground(GuiGraphics graphics) {
        graphics.blit(textureFile, leftPos, topPos, 0, 0, imageWidth, imageHeight, 256, 256);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        drawBackground(graphics);
        ledgerManager.drawLedgers(graphics);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        ledgerManager.drawTooltips(graphics, mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        return ledgerManager.handleMouseClicked(mouseX, mouseY, button) || super.mouseClicked(mouseX, mouseY, button);
    }

    // A click on a ledger is not a click outside the window.
    @Override
    protected boolean hasClickedOutside(double mouseX, double mouseY) {
        return super.hasClickedOutside(mouseX, mouseY)
                && getExtraGuiAreas().stream().noneMatch(r -> r.contains((int) mouseX, (int) mouseY));
    }

    /** Screen areas outside the window that this GUI draws on (its ledgers). */
    public List<Rect2i> getExtraGuiAreas() {
        return ledgerManager.getLedgerAreas();
    }
}
