package com.brivarix;

import com.mojang.blaze3d.systems.RenderSystem;

import forestry.api.client.ForestrySprites;
import forestry.api.core.ForestryError;
import forestry.api.core.genetics.IIndividual;
import forestry.api.core.genetics.IIndividualLiving;
import forestry.api.core.genetics.capability.IIndividualHandlerItem;
import forestry.api.core.tooltips.ToolTip;
import forestry.core.platform.gui.GuiForestry;
import forestry.core.platform.gui.GuiUtil;
import forestry.core.platform.gui.ledgers.Ledger;
import forestry.core.platform.gui.ledgers.LedgerManager;
import forestry.core.platform.render.EnumTankLevel;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * GUI for the Socketed Glass Tube.
 *
 * <p>Layout (matches {@code socket_background.png} / {@code ender_socket_background.png}):
 * <ul>
 *   <li>Error, connected and unreachable ledgers stacked on the left; the
 *       hint ledger on the right.</li>
 *   <li>Lifespan bar of the socketed bee in the bar window on the left.</li>
 *   <li>A Relocate-Socket button below the title.</li>
 * </ul>
 * The ender background is used while an ender bee is socketed.
 */
public class SocketedGlassTubeScreen extends GuiForestry<SocketedGlassTubeMenu> {

    /**
     * Used while no ender bee is socketed, and passed to the parent constructor as the initial
     * background.
     */
    private static final ResourceLocation BACKGROUND =
            ResourceLocation.fromNamespaceAndPath("beeline", "textures/gui/socketed_tube/socket_background.png");
    private static final ResourceLocation ENDER_BACKGROUND =
            ResourceLocation.fromNamespaceAndPath("beeline", "textures/gui/socketed_tube/ender_socket_background.png");

    // Lifespan bar window inside the bar outline (Left=55, Top=37,
    // Right=59, Bottom=83). Filled from the bottom up from the background
    // atlas, with the atlas column picked by the tank-level rating.
    private static final int BAR_X = 55;
    /**
     * The bar spans y 37 to 83 (37 + 46) and x 55 to 59 (55 + 4), matching the outline given
     * above.
     */
    private static final int BAR_TOP_Y = 37;
    private static final int BAR_MAX_HEIGHT = 46;
    private static final int BAR_WIDTH = 4;
    /**
     * Fill strips sit right of the 176 px drawn area. The tank-level offset is added to this u to
     * pick the column.
     */
    private static final int BAR_ATLAS_U = 176;
    private static final int BAR_ATLAS_V = 0;

    /**
     * The full atlas size. It is wider than imageWidth (176) so the bar and icon sprites at u ≥
     * 176 stay off the drawn background.
     */
    private static final int TEXTURE_WIDTH = 196;
    private static final int TEXTURE_HEIGHT = 190;

    /** Hump centre — label sits here, snug against the dome's flat brim. */
    private static final int HUMP_CENTER_X = 87;

    /** Ledger x offset in GUI-local coords. */
    private static final int LEDGER_X_OFFSET = 38;
    private static final int LEDGER_Y = 18;

    /**
     * The hint and error ledgers always keep this height. The connected and unreachable ledgers
     * use it only when not stacked.
     */
    private static final int LEDGER_HEIGHT = 82;

    /** Height taken off the left ledgers while two of them are stacked. */
    private static final int STACKED_LEDGER_SHRINK = 24;

    // Relocate-cycle button icon (atlas uv) and geometry. 12×12 icon at
    // (180, 53); 14×14 hover frame at (179, 66) — 1px larger so its
    // border aligns with the icon.
    private static final int RELOCATE_ICON_SIZE = 12;
    private static final int RELOCATE_ICON_U = 180;
    private static final int RELOCATE_ICON_V = 53;
    private static final int RELOCATE_ICON_HOVER_SIZE = 14;
    private static final int RELOCATE_ICON_HOVER_U = 179;
    private static final int RELOCATE_ICON_HOVER_V = 66;
    private static final int RELOCATE_X = 85;
    private static final int RELOCATE_Y = 54;

    /** Hint ledger on the right. Header and body text come from the menu's socket effect. */
    private final class SocketInfoLedger extends Ledger {
        SocketInfoLedger(LedgerManager owner) {
            super(owner, "hint");
            this.maxHeight = LEDGER_HEIGHT;
        }

        @Override
        public void draw(GuiGraphics g, int originY, int originX) {
            drawBackground(g, originY, originX);
            drawSprite(g, ForestrySprites.MISC_HINT, originX + 3, originY + 4);
            // The icon is drawn even while the ledger animates. Text is drawn only once it is
            // fully open, so it never spills out of a partly opened ledger.
            if (!isFullyOpened()) {
                return;
            }
            drawHeader(g, menu.getEffectHeader(), originX + 22, originY + 8);
            drawSplitText(g, menu.getEffectBody(), originX + 12, originY + 20, maxTextWidth);
        }

        @Override
        public Component getTooltip() {
            return menu.getEffectHeader();
        }
    }

    /**
     * Error ledger shown on the ender socket when not linked. Error variant is
     * picked from {@link SocketedGlassTubeMenu#isComboBlocked()}. Hidden when
     * linked — {@link ConnectedLedger} takes over.
     */
    private final class SocketErrorLedger extends Ledger {
        SocketErrorLedger(LedgerManager owner) {
            super(owner, "error", false);
            this.maxHeight = LEDGER_HEIGHT;
        }

        @Override
        public boolean isVisible() {
            // This is the exact complement of ConnectedLedger's paired condition. For a socketed
            // ender bee, exactly one of the two is visible.
            return menu.isEnderBeeSocketed() && menu.getPairedTarget() == null;
        }

        @Override
        public void draw(GuiGraphics g, int originY, int originX) {
            drawBackground(g, originY, originX);
            drawSprite(g, ForestryError.NO_POWER.getSprite(), originX + 5, originY + 4);
            if (!isFullyOpened()) {
                return;
            }
            drawHeader(g, header(), originX + 24, originY + 8);
            drawSplitText(g, Component.translatable(descKey() + ".help"),
                    originX + 14, originY + 20, maxTextWidth);
        }

        @Override
        public Component getTooltip() {
            return header();
        }

        private Component header() {
            return Component.translatable(descKey() + ".desc");
        }

        private String descKey() {
            return menu.isComboBlocked()
                    ? "errors.beeline.frequency_in_use"
                    : "errors.beeline.no_link";
        }
    }

    /**
     * "Connected" ledger when paired. Shows the target's coordinates and
     * readable dimension name.
     */
    private final class ConnectedLedger extends Ledger {
        ConnectedLedger(LedgerManager owner) {
            super(owner, "farm", false);
            this.maxHeight = LEDGER_HEIGHT;
        }

        @Override
        public void update() {
            // Recomputed every update, before super.update(), so the ledger follows stacking
            // changes while the screen is open.
            this.maxHeight = stackedLedgerHeight();
            super.update();
        }

        @Override
        public boolean isVisible() {
            return menu.isEnderBeeSocketed() && menu.getPairedTarget() != null;
        }

        @Override
        public void draw(GuiGraphics g, int originY, int originX) {
            drawBackground(g, originY, originX);
            drawSprite(g, ForestrySprites.MISC_HINT, originX + 5, originY + 4);
            if (!isFullyOpened()) {
                return;
            }
            drawHeader(g, Component.literal("Connected"), originX + 24, originY + 8);
            drawSplitText(g, body(), originX + 14, originY + 20, maxTextWidth);
        }

        @Override
        public Component getTooltip() {
            return Component.literal("Connected");
        }

        private Component body() {
            GlobalPos target = menu.getPairedTarget();
            if (target == null) {
                // Guards against the target being cleared between the visibility check and
                // drawing.
                return Component.literal("");
            }
            BlockPos p = target.pos();
            return Component.literal("Paired to socket in "
                    + formatDimensionName(target.dimension().location())
                    + " at " + p.getX() + ", " + p.getY() + ", " + p.getZ() + ".");
        }
    }

    /** Convert {@code minecraft:the_nether} → {@code The Nether}. */
    private static String formatDimensionName(ResourceLocation dimensionId) {
        String path = dimensionId.getPath();
        String[] words = path.split("_");
        StringBuilder out = new StringBuilder();
        for (String w : words) {
            if (w.isEmpty()) continue;
            if (!out.isEmpty()) out.append(' ');
            out.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        }
        return out.toString();
    }

    /**
     * Warning ledger shown when the linked destination can't be reached.
     * Shows the socketed bee with a red X over it.
     */
    private final class TargetUnreachableLedger extends Ledger {
        TargetUnreachableLedger(LedgerManager owner) {
            super(owner, "error", false);
            this.maxHeight = LEDGER_HEIGHT;
        }

        @Override
        public void update() {
            this.maxHeight = stackedLedgerHeight();
            super.update();
        }

        @Override
        public boolean isVisible() {
            // This condition implies ConnectedLedger is visible too, so this ledger always appears
            // stacked under it. stackedLedgerHeight() tests the same condition.
            return menu.isEnderBeeSocketed()
                    && menu.getPairedTarget() != null
                    && menu.isTeleportTargetUnreachable();
        }

        @Override
        public void draw(GuiGraphics g, int originY, int originX) {
            drawBackground(g, originY, originX);
            g.renderItem(menu.getSocketedBee(), originX + 4, originY + 4);
            // The Z translate lifts the X mark in front of the rendered item. Push and pop keep
            // the translate from reaching later draws.
            g.pose().pushPose();
            g.pose().translate(0, 0, 200);
            blitBlockedXMark(g, originX + 7, originY + 7);
            g.pose().popPose();
            if (!isFullyOpened()) {
                return;
            }
            drawHeader(g, header(), originX + 24, originY + 8);
            drawSplitText(g, Component.literal(
                            "Linked tube chunk is unloaded. Items held until destination is reachable."),
                    originX + 14, originY + 20, maxTextWidth);
        }

        @Override
        public Component getTooltip() {
            return header();
        }

        private Component header() {
            return Component.literal("Link Unreachable");
        }
    }

    // --- Blocked marker (red X drawn over the bee icon in the unreachable
    //     ledger). Reuses the junction-priority GUI's elements atlas. ---
    private static final ResourceLocation JUNCTION_ELEMENTS_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("beeline", "textures/gui/junction_priority/elements.png");
    private static final int JUNCTION_ELEMENTS_WIDTH = 99;
    private static final int JUNCTION_ELEMENTS_HEIGHT = 145;
    private static final int X_MARK_SIZE = 10;
    private static final int X_MARK_U = 0;
    private static final int X_MARK_V = 134;
    /**
     * RGB multipliers for the shader colour. Red stays at full and green and blue are reduced.
     */
    private static final float[] X_MARK_TINT = {1.0f, 0.3764706f, 0.3764706f};

    private PositionedLedgers leftLedgers;
    private PositionedLedgers rightLedgers;

    private static void blitBlockedXMark(GuiGraphics g, int x, int y) {
        // The shader colour is global render state. It is reset to white afterwards so later blits
        // are not tinted.
        RenderSystem.setShaderColor(X_MARK_TINT[0], X_MARK_TINT[1], X_MARK_TINT[2], 1.0f);
        g.blit(JUNCTION_ELEMENTS_TEXTURE,
                x, y, X_MARK_U, X_MARK_V,
                X_MARK_SIZE, X_MARK_SIZE,
                JUNCTION_ELEMENTS_WIDTH, JUNCTION_ELEMENTS_HEIGHT);
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
    }

    /**
     * Left ledger max height. Drops to {@link #LEDGER_HEIGHT} - shrink only
     * when both the connected and the unreachable ledger are shown.
     */
    private int stackedLedgerHeight() {
        // Must stay in sync with TargetUnreachableLedger.isVisible().
        boolean bothPresent = menu.isEnderBeeSocketed()
                && menu.getPairedTarget() != null
                && menu.isTeleportTargetUnreachable();
        return bothPresent ? LEDGER_HEIGHT - STACKED_LEDGER_SHRINK : LEDGER_HEIGHT;
    }

    public SocketedGlassTubeScreen(SocketedGlassTubeMenu menu, Inventory playerInventory, Component title) {
        super(BACKGROUND, menu, playerInventory, title);
        // Only the left 176 px of the 196 px texture form the visible background.
        this.imageWidth = 176;
        this.imageHeight = TEXTURE_HEIGHT;
    }

    @Override
    protected void addLedgers() {
        SocketErrorLedger errorLedger = new SocketErrorLedger(ledgerManager);
        ConnectedLedger connectedLedger = new ConnectedLedger(ledgerManager);
        TargetUnreachableLedger unreachableLedger = new TargetUnreachableLedger(ledgerManager);
        SocketInfoLedger infoLedger = new SocketInfoLedger(ledgerManager);

        // Error, connected and unreachable stack at the upper-left in this
        // order. The hint ledger stays on the right.
        PositionedLedgers.XAnchor leftX = PositionedLedgers.leftAnchored(this.leftPos, LEDGER_X_OFFSET);
        // These fields stay null until addLedgers runs. Render, click, tooltip and area handling
        // all dereference them.
        leftLedgers = new PositionedLedgers(this.topPos + LEDGER_Y, List.of(
                new PositionedLedgers.Entry(errorLedger, leftX),
                new PositionedLedgers.Entry(connectedLedger, leftX),
                new PositionedLedgers.Entry(unreachableLedger, leftX)));
        rightLedgers = new PositionedLedgers(this.topPos + LEDGER_Y, List.of(
                new PositionedLedgers.Entry(infoLedger,
                        PositionedLedgers.rightAnchored(this.leftPos, this.imageWidth - LEDGER_X_OFFSET))));
    }

    /** Ender background while an ender bee is socketed, the plain one otherwise. */
    private ResourceLocation currentBackground() {
        return menu.isEnderBeeSocketed() ? ENDER_BACKGROUND : BACKGROUND;
    }

    @Override
    protected void drawBackground(GuiGraphics g) {
        // A region of imageWidth × imageHeight from a texture of TEXTURE_WIDTH × TEXTURE_HEIGHT.
        // The UVs are in pixels, not normalised.
        g.blit(currentBackground(), leftPos, topPos, 0, 0, imageWidth, imageHeight, TEXTURE_WIDTH, TEXTURE_HEIGHT);
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // Draw order matters. The bar draws over the background, then ledgers, then the relocate
        // button last, on top.
        super.renderBg(guiGraphics, partialTick, mouseX, mouseY);
        drawLifespanBar(guiGraphics, currentBackground());
        leftLedgers.render(guiGraphics);
        rightLedgers.render(guiGraphics);
        drawRelocateButton(guiGraphics, mouseX, mouseY);
    }

    /**
     * Relocate-cycle button. Hover frame is 1px larger so the 14×14 atlas
     * rect lines up with the 12×12 icon inset.
     */
    private void drawRelocateButton(GuiGraphics g, int mouseX, int mouseY) {
        ResourceLocation tex = currentBackground();
        if (relocateButtonHovered(mouseX, mouseY)) {
            // The frame is offset by -1 on both axes, and 14 = 12 + 2, so it encloses the icon
            // with a 1 px border.
            g.blit(tex,
                    leftPos + RELOCATE_X - 1, topPos + RELOCATE_Y - 1,
                    RELOCATE_ICON_HOVER_U, RELOCATE_ICON_HOVER_V,
                    RELOCATE_ICON_HOVER_SIZE, RELOCATE_ICON_HOVER_SIZE,
                    TEXTURE_WIDTH, TEXTURE_HEIGHT);
        } else {
            g.blit(tex,
                    leftPos + RELOCATE_X, topPos + RELOCATE_Y,
                    RELOCATE_ICON_U, RELOCATE_ICON_V,
                    RELOCATE_ICON_SIZE, RELOCATE_ICON_SIZE,
                    TEXTURE_WIDTH, TEXTURE_HEIGHT);
        }
    }

    private boolean relocateButtonHovered(int mouseX, int mouseY) {
        int m = 1; // pad hover from icon edge to frame edge
        int rx = leftPos + RELOCATE_X - m;
        int ry = topPos + RELOCATE_Y - m;
        // Hit area is the frame's bounds, half-open. For example, x is in [leftPos + 84, leftPos +
        // 98).
        return mouseX >= rx && mouseX < rx + RELOCATE_ICON_HOVER_SIZE
                && mouseY >= ry && mouseY < ry + RELOCATE_ICON_HOVER_SIZE;
    }

    /**
     * Lifespan bar fill — height follows the socketed bee's health ratio,
     * and the atlas column is picked by the tank-level rating of that ratio.
     */
    private void drawLifespanBar(GuiGraphics g, ResourceLocation tex) {
        ItemStack bee = menu.getSocketedBee();
        // Skips the capability lookup for an empty slot. Anything that is not a living individual
        // gets no bar.
        IIndividual individual = bee.isEmpty() ? null : IIndividualHandlerItem.getIndividual(bee);
        if (!(individual instanceof IIndividualLiving living)) {
            return;
        }
        int maxHealth = living.getMaxHealth();
        // Guards the division below against a zero or negative max health.
        if (maxHealth <= 0) {
            return;
        }
        // A percentage of max health. For example, health 30 of 40 gives 75, and scaledFill is 46
        // × 75 / 100 = 34.
        int healthPercent = Math.round(100.0f * ((float) living.getHealth() / maxHealth));
        int scaledFill = BAR_MAX_HEIGHT * healthPercent / 100;
        int tankLevel = EnumTankLevel.rateTankLevel(healthPercent).getLevelScaled(16);
        int uShift = BAR_ATLAS_U + tankLevel;

        int x = this.leftPos + BAR_X;
        // The bar is anchored to the bottom. With a fill of 34, y = topPos + 37 + 12.
        int y = this.topPos + BAR_TOP_Y + BAR_MAX_HEIGHT - scaledFill;
        g.blit(tex, x, y,
                uShift, BAR_ATLAS_V + (BAR_MAX_HEIGHT - scaledFill),
                BAR_WIDTH, scaledFill,
                TEXTURE_WIDTH, TEXTURE_HEIGHT);
    }

    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Tooltips are drawn here, after renderBg, so they appear over the background, ledgers and
        // button.
        leftLedgers.drawTooltip(guiGraphics, this, mouseX, mouseY);
        rightLedgers.drawTooltip(guiGraphics, this, mouseX, mouseY);

        if (relocateButtonHovered(mouseX, mouseY)) {
            ToolTip tip = new ToolTip();
            tip.add(Component.literal(relocateButtonLabel()));
            GuiUtil.drawToolTips(guiGraphics, this, null, tip, mouseX, mouseY);
        }

        // Centred on the dome so the text sits just below the brim.
        int labelWidth = this.font.width(this.title);
        // Centred on x 87. For example, a title 60 px wide starts at 57 and is drawn at 58 after
        // the +1 nudge.
        int labelX = HUMP_CENTER_X - labelWidth / 2;

        guiGraphics.drawString(this.font, this.title, labelX + 1, 21, 0x404040, false);
    }

    /** "Relocate Socket: <DIR>" where DIR is the next cycle step, or just "Relocate Socket" when there is none. */
    private String relocateButtonLabel() {
        Direction next = menu.getNextSocketDirection();
        // A null next direction means there is no cycle step to show.
        return next == null ? "Relocate Socket" : "Relocate Socket: " + next.getName();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Left click only. Ledgers are tested first, so a ledger covering the button takes the
        // click.
        if (button == 0) {
            if (leftLedgers.handleClick(mouseX, mouseY) || rightLedgers.handleClick(mouseX, mouseY)) {
                return true;
            }
            if (relocateButtonHovered((int) mouseX, (int) mouseY)) {
                // The menu's clickMenuButton receives this id.
                sendButton(SocketedGlassTubeMenu.RELOCATE_SOCKET_BUTTON);
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private void sendButton(int buttonId) {
        // The click sound plays whether or not the menu accepts the button.
        this.minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0f));
        // The id is sent to the server only if the client-side menu accepts it.
        if (menu.clickMenuButton(this.minecraft.player, buttonId)) {
            this.minecraft.gameMode.handleInventoryButtonClick(menu.containerId, buttonId);
        }
    }

    @Override
    public List<Rect2i> getExtraGuiAreas() {
        // Copied so the list returned by super is never modified.
        List<Rect2i> base = new ArrayList<>(super.getExtraGuiAreas());
        base.addAll(leftLedgers.getAreas());
        base.addAll(rightLedgers.getAreas());
        return base;
    }
}
