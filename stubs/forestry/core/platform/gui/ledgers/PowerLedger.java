// Stand-in for the host class forestry.core.platform.gui.ledgers.PowerLedger (Forestry), for running the beeline mod without the game.
package forestry.core.platform.gui.ledgers;

import forestry.api.client.ForestrySprites;
import forestry.core.content.energy.ForestryEnergyStorage;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class PowerLedger extends Ledger {
    private final ForestryEnergyStorage energyStorage;

    public PowerLedger(LedgerManager manager, ForestryEnergyStorage energyStorage) {
        super(manager, "power");
        this.energyStorage = energyStorage;
        this.maxHeight = 48;
    }

    @Override
    public void draw(GuiGraphics graphics, int y, int x) {
        drawBackground(graphics, y, x);
        drawSprite(graphics, ForestrySprites.MISC_ENERGY, x + 3, y + 4);
        if (isFullyOpened()) {
            // The heading and the stored line are fixed English text in this stub, whereas
            // Forestry's power ledger takes its text from translation keys.
            drawHeader(graphics, Component.literal("Energy"), x + 22, y + 8);
            drawSplitText(graphics, Component.literal("Stored: " + energyStorage.getEnergyStored() + " / "
                    + energyStorage.getMaxEnergyStored() + " RF"), x + 12, y + 20, maxTextWidth);
        }
    }

    @Override
    public Component getTooltip() {
        return Component.literal(energyStorage.getEnergyStored() + " RF");
    }
}
