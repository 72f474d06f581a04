package com.brivarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import forestry.core.platform.gui.ledgers.Ledger;
import forestry.core.platform.gui.ledgers.LedgerManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

class PositionedLedgersTest {
    /** A ledger 24x24 closed, 124x60 open, recording where it was drawn. */
    private static final class Tab extends Ledger {
        boolean visible = true;
        final List<int[]> drawnAt = new ArrayList<>();

        Tab() {
            super(new LedgerManager(null), "hint");
            maxHeight = 60;
        }

        @Override public boolean isVisible() { return visible; }
        @Override public void draw(GuiGraphics graphics, int y, int x) { drawnAt.add(new int[] {x, y}); }
        @Override public Component getTooltip() { return Component.empty(); }
    }

    private static String rect(Rect2i r) {
        return r.getX() + "," + r.getY() + "," + r.getWidth() + "x" + r.getHeight();
    }

    @Test
    void hitTestingFollowsTheDrawnStack() {
        Tab top = new Tab(), hidden = new Tab(), bottom = new Tab();
        hidden.visible = false;
        PositionedLedgers.XAnchor left = PositionedLedgers.leftAnchored(100, 0);
        PositionedLedgers ledgers = new PositionedLedgers(50, List.of(new PositionedLedgers.Entry(top, left),
                new PositionedLedgers.Entry(hidden, left), new PositionedLedgers.Entry(bottom, left)));

        // The hidden ledger leaves no gap, in drawing and in the areas.
        ledgers.render(new GuiGraphics());
        assertEquals(List.of("76,50,24x24", "76,74,24x24"), ledgers.getAreas().stream().map(PositionedLedgersTest::rect).toList());
        assertEquals(List.of(76, 74), List.of(bottom.drawnAt.get(0)[0], bottom.drawnAt.get(0)[1]));
        assertTrue(hidden.drawnAt.isEmpty());

        // The shared edge y = 74 belongs to the lower ledger; the right edge x = 100 is outside.
        assertFalse(ledgers.handleClick(100, 60));
        assertTrue(ledgers.handleClick(76, 74));
        assertTrue(bottom.isOpen() && !top.isOpen() && !hidden.isOpen());

        // Opening another closes the open one; the open top ledger (124x60) pushes the lower one down.
        assertTrue(ledgers.handleClick(90, 73));
        assertTrue(top.isOpen() && !bottom.isOpen());
        assertEquals(List.of("-24,50,124x60", "76,110,24x24"), ledgers.getAreas().stream().map(PositionedLedgersTest::rect).toList());
        assertTrue(ledgers.handleClick(0, 100));
        assertFalse(top.isOpen());
        assertFalse(bottom.isOpen());
    }
}
