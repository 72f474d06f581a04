// Stand-in for the host class forestry.core.platform.gui.ledgers.ErrorLedger (Forestry), for running the beeline mod without the game.
package forestry.core.platform.gui.ledgers;

import forestry.api.core.IError;
import forestry.api.core.IErrorSource;
import javax.annotation.Nullable;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

// Shows the source's first error, on the left; hidden while there is none.
public class ErrorLedger extends Ledger {
    private final IErrorSource source;

    public ErrorLedger(LedgerManager manager, IErrorSource source) {
        super(manager, "error", false);
        this.source = source;
        this.maxHeight = 72;
    }

    private @Nullable IError error() {
        return source.getErrors().stream().findFirst().orElse(null);
    }

    @Override
    public boolean isVisible() {
        return error() != null;
    }

    @Override
    public void draw(GuiGraphics graphics, int y, int x) {
        IError error = error();
        if (error == null) {
            return;
        }
        drawBackground(graphics, y, x);
        drawSprite(graphics, error.getSprite(), x + 5, y + 4);
        if (isFullyOpened()) {
            drawHeader(graphics, Component.translatable(error.getDescriptionTranslationKey()), x + 24, y + 8);
            drawSplitText(graphics, Component.translatable(error.getHelpTranslationKey()), x + 14, y + 20, maxTextWidth);
        }
    }

    @Override
    public Component getTooltip() {
        IError error = error();
        return error == null ? Component.empty() : Component.translatable(error.getDescriptionTranslationKey());
    }
}
