package com.brivarix;

import forestry.api.core.tooltips.ToolTip;
import forestry.core.platform.gui.GuiForestry;
import forestry.core.platform.gui.GuiUtil;
import forestry.core.platform.gui.ledgers.Ledger;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.Rect2i;

/**
 * Single-column stack of {@link Ledger}s drawn at a fixed horizontal anchor with sequential vertical offsets, skipping
 * those whose {@link Ledger#isVisible} returns false. Hit-testing matches the draw positions exactly so the tooltip
 * and click-toggle both land on the visibly-correct ledger.
 */
final class PositionedLedgers {

    /** Per-ledger horizontal anchor, evaluated against the drawn ledger's width to derive its X. */
    @FunctionalInterface
    interface XAnchor {
        int compute(Ledger ledger);
    }

    /** Pin the ledger's right edge at the given offset from the panel's left edge. */
    static XAnchor leftAnchored(int guiLeft, int offsetPx) {
        // Example: guiLeft 100, offset 0 and a ledger 24 wide give x = 76, with the right edge
        // flush against the panel.
        return ledger -> guiLeft + offsetPx - ledger.getWidth();
    }

    /** Pin the ledger's left edge at the given offset from the panel's right edge. */
    static XAnchor rightAnchored(int guiRight, int offsetPx) {
        // The width is not used, because the pinned edge is the left one.
        return ledger -> guiRight + offsetPx;
    }

    record Entry(Ledger ledger, XAnchor x) {
    }

    private final int baseY;
    private final List<Entry> entries;

    /**
     * The list is kept as given, and its order is the top-to-bottom stacking order.
     */
    PositionedLedgers(int baseY, List<Entry> entries) {
        this.baseY = baseY;
        this.entries = entries;
    }

    void render(GuiGraphics graphics) {
        int y = this.baseY;
        for (Entry entry : this.entries) {
            // update runs before the visibility check, so hidden ledgers are updated every frame
            // too.
            entry.ledger().update();
            if (!entry.ledger().isVisible()) {
                continue;
            }
            entry.ledger().draw(graphics, y, entry.x().compute(entry.ledger()));
            // Only drawn ledgers advance y, so a hidden one leaves no gap. getAreas and hitTest
            // must repeat exactly this walk.
            y += entry.ledger().getHeight();
        }
    }

    /** Screen areas covered by the visible ledgers. */
    List<Rect2i> getAreas() {
        List<Rect2i> out = new ArrayList<>();
        int y = this.baseY;
        for (Entry entry : this.entries) {
            if (!entry.ledger().isVisible()) {
                continue;
            }
            out.add(new Rect2i(entry.x().compute(entry.ledger()), y,
                    entry.ledger().getWidth(), entry.ledger().getHeight()));
            y += entry.ledger().getHeight();
        }
        return out;
    }

    void drawTooltip(GuiGraphics graphics, GuiForestry<?> gui, int mouseX, int mouseY) {
        Entry hovered = hitTest(mouseX, mouseY);
        if (hovered == null) {
            return;
        }
        ToolTip toolTip = new ToolTip();
        toolTip.add(hovered.ledger().getTooltip());
        GuiUtil.drawToolTips(graphics, gui, null, toolTip, mouseX, mouseY);
    }

    /** Toggles the hovered ledger's open state; closes every other open ledger (accordion). */
    boolean handleClick(double mouseX, double mouseY) {
        Entry hit = hitTest(mouseX, mouseY);
        if (hit == null) {
            return false;
        }
        for (Entry other : this.entries) {
            // Closing the others first means at most one ledger ends up open.
            if (other != hit && other.ledger().isOpen()) {
                other.ledger().toggleOpen();
            }
        }
        // Clicking the ledger that is already open closes it, leaving all of them closed.
        hit.ledger().toggleOpen();
        return true;
    }

    private Entry hitTest(double mouseX, double mouseY) {
        int y = this.baseY;
        for (Entry entry : this.entries) {
            if (!entry.ledger().isVisible()) {
                continue;
            }
            int x = entry.x().compute(entry.ledger());
            // Half-open bounds mean the shared edge of two stacked ledgers belongs to the lower
            // one.
            if (mouseX >= x && mouseX < x + entry.ledger().getWidth()
                    && mouseY >= y && mouseY < y + entry.ledger().getHeight()) {
                return entry;
            }
            y += entry.ledger().getHeight();
        }
        // Null when the point lies outside every visible ledger; handleClick then returns false
        // and the click passes on.
        return null;
    }
}
