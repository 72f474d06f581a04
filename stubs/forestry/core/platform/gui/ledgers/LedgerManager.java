// Stand-in for the host class forestry.core.platform.gui.ledgers.LedgerManager (Forestry), for running the beeline mod without the game.
package forestry.core.platform.gui.ledgers;

import forestry.api.core.tooltips.ToolTip;
import forestry.core.platform.gui.GuiForestry;
import forestry.core.platform.gui.GuiUtil;
import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.Rect2i;

// Visible ledgers stack in two columns from 8 px below the window's top: right-side ones against the
// window's right edge, the others (errors) against its left edge.
public class LedgerManager {
    private static final int TOP_OFFSET = 8;

    private final GuiForestry<?> gui;
    private final List<Ledger> ledgers = new ArrayList<>();

    private record Placed(Ledger ledger, int x, int y) {
    }

    public LedgerManager(GuiForestry<?> gui) {
        this.gui = gui;
    }

    public void add(Ledger ledger) {
        ledgers.add(ledger);
    }

    public void clear() {
        ledgers.clear();
    }

    private List<Placed> layout() {
        List<Placed> placed = new ArrayList<>();
        int rightY = gui.getGuiTop() + TOP_OFFSET;
        int leftY = rightY;
        for (Ledger ledger : ledgers) {
            if (!ledger.isVisible()) {
                continue;
            }
            if (ledger.isRightSide()) {
                placed.add(new Placed(ledger, gui.getGuiLeft() + gui.getXSize(), rightY));
                rightY += ledger.getHeight();
            } else {
                placed.add(new Placed(ledger, gui.getGuiLeft() - ledger.getWidth(), leftY));
                leftY += ledger.getHeight();
            }
        }
        return placed;
    }

    public void drawLedgers(GuiGraphics graphics) {
        ledgers.forEach(Ledger::update);
        for (Placed p : layout()) {
            p.ledger().draw(graphics, p.y(), p.x());
        }
    }

    private @Nullable Ledger hit(double mouseX, double mouseY) {
        for (Placed p : layout()) {
            if (mouseX >= p.x() && mouseX < p.x() + p.ledger().getWidth()
                    && mouseY >= p.y() && mouseY < p.y() + p.ledger().getHeight()) {
                return p.ledger();
            }
        }
        return null;
    }

    public void drawTooltips(GuiGraphics graphics, int mouseX, int mouseY) {
        Ledger ledger = hit(mouseX, mouseY);
        if (ledger != null) {
            ToolTip toolTip = new ToolTip();
            toolTip.add(ledger.getTooltip());
            GuiUtil.drawToolTips(graphics, gui, null, toolTip, mouseX, mouseY);
        }
    }

    /** A left click on a ledger toggles it; opening one closes the other open ledger on its side. */
    public boolean handleMouseClicked(double mouseX, double mouseY, int button) {
        Ledger ledger = button == 0 ? hit(mouseX, mouseY) : null;
        if (ledger == null) {
            return false;
        }
        if (!ledger.isOpen()) {
            for (Ledger other : ledgers) {
                if (other.isOpen() && other.isRightSide() == ledger.isRightSide()) {
                    other.toggleOpen();
                }
            }
        }
        ledger.toggleOpen();
        return true;
    }

    public List<Rect2i> getLedgerAreas() {
        return layout().stream()
                .map(p -> new Rect2i(p.x(), p.y(), p.ledger().getWidth(), p.ledger().getHeight()))
                .toList();
    }
}
