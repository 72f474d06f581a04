package com.brivarix;

import com.mojang.blaze3d.systems.RenderSystem;

import forestry.api.core.ForestryError;
import forestry.core.platform.gui.GuiForestryTitled;
import forestry.core.platform.gui.ledgers.Ledger;
import forestry.core.platform.gui.ledgers.LedgerManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;

/**
 * Priority screen for a Junction.
 *
 * <p>Buttons, cards and icons are drawn from one palette ({@code elements.png}); the x marks are tinted from the
 * same palette. The background variant is picked by the number of connected directions (3–6 rows → 4 variants)
 * and drawn in {@link #drawBackground}.
 *
 * <p>Controls: clicking a priority row toggles it blocked/enabled; the up/down circles move a row; the mode button
 * toggles the distribution mode.
 */
public class JunctionPriorityScreen extends GuiForestryTitled<JunctionPriorityMenu> {

    // --- Textures ---

    /** Shared 99x145 palette holding every button surface, icon and colour source. */
    private static final ResourceLocation ELEMENTS_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("beeline", "textures/gui/junction_priority/elements.png");

    private static final ResourceLocation CIRCLE_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("beeline", "textures/gui/tube_arm/button_palette.png");

    // --- Background variants ---

    /** Smallest connection count with a background variant of its own. */
    private static final int MIN_CONNECTIONS = 3;

    /**
     * Index 0 is the 3-connection variant. This order must match BACKGROUND_HEIGHT and
     * MIN_CONNECTIONS, because connectionIndex indexes both.
     */
    private static final ResourceLocation[] BACKGROUNDS = {
            ResourceLocation.fromNamespaceAndPath("beeline",
                    "textures/gui/junction_priority/3_connections_background.png"),
            ResourceLocation.fromNamespaceAndPath("beeline",
                    "textures/gui/junction_priority/4_connections_background.png"),
            ResourceLocation.fromNamespaceAndPath("beeline",
                    "textures/gui/junction_priority/5_connections_background.png"),
            ResourceLocation.fromNamespaceAndPath("beeline",
                    "textures/gui/junction_priority/6_connections_background.png")};
    /** All four background variants share the same width; only the height steps with the connection count. */
    private static final int BACKGROUND_WIDTH = 121;
    /** Background height per variant, indexed by {@code connections - MIN_CONNECTIONS}. */
    private static final int[] BACKGROUND_HEIGHT = {115, 137, 159, 181};

    /** Shared texture-sheet size for every {@code elements.png} blit below. */
    private static final int ELEMENTS_WIDTH = 99;
    private static final int ELEMENTS_HEIGHT = 145;

    // --- Control sprites (sampled from the palette) ---

    private static final int BUTTON_U = 12;
    private static final int BUTTON_WIDTH = 73;
    private static final int BUTTON_HEIGHT = 20;
    /** Default (idle) and hover rows of the mode button on the palette. */
    private static final int BUTTON_DEFAULT_V = 0;
    private static final int BUTTON_HOVER_V = 20;

    private static final int CARD_U = 5;
    private static final int CARD_WIDTH = 87;
    private static final int CARD_HEIGHT = 20;
    /** Card rows of the palette: default, blocked, hovered, hovered-blocked. */
    private static final int CARD_DEFAULT_V = 40;
    private static final int CARD_BLOCKED_V = 60;
    private static final int CARD_HOVER_DEFAULT_V = 94;
    private static final int CARD_HOVER_BLOCKED_V = 114;

    private static final int ICON_SIZE = 10;
    private static final int ICON_V = 81;
    private static final int ICON_NEUTRAL_U = 0;
    private static final int ICON_OUTPUT_U = 78;
    /** Per-face icon column on the palette ({@code Direction#ordinal()} -> u). */
    private static final int[] ICON_U_BY_DIRECTION = new int[6];
    static {
        ICON_U_BY_DIRECTION[Direction.DOWN.ordinal()] = 12;
        ICON_U_BY_DIRECTION[Direction.UP.ordinal()] = 67;
        ICON_U_BY_DIRECTION[Direction.NORTH.ordinal()] = 34;
        ICON_U_BY_DIRECTION[Direction.SOUTH.ordinal()] = 56;
        ICON_U_BY_DIRECTION[Direction.WEST.ordinal()] = 45;
        ICON_U_BY_DIRECTION[Direction.EAST.ordinal()] = 23;
    }
    /** One-pixel drop shadow offset for icons and marks. */
    private static final int ICON_SHADOW_OFFSET = 1;
    private static final float ICON_SHADOW_ALPHA = 0.55f;

    /** The x used to flag a blocked row, sampled from the palette. */
    private static final int ICON_X_U = 0;
    private static final int ICON_X_V = 134;
    /**
     * Red stays full while green and blue drop to 0x60/255, about 0.38, which gives the
     * manual-block red.
     */
    private static final float[] X_TINT_MANUAL = {1.0f, 0x60 / 255f, 0x60 / 255f};

    private static final int PALETTE_WIDTH = 44;
    private static final int PALETTE_HEIGHT = 180;

    // The up/down circles are sampled from the tube arm's button palette.
    private static final int CIRCLE_U = 17;
    private static final int CIRCLE_DEFAULT_V = 160;
    private static final int CIRCLE_HOVER_V = 170;

    /** Grey tint for the x mark of a role-locked row. */
    private static final float DISABLED_TINT = 0.5f;

    // --- Layout ---

    /** Edge length of one up/down reorder circle on the palette. */
    private static final int CIRCLE_SIZE = 10;
    private static final int MODE_BUTTON_Y = 16;
    private static final int ROW_START_Y = 44;
    private static final int ROW_GAP = 2;
    private static final int CARD_LEFT_PADDING = 5;
    private static final int ICON_LABEL_GAP = 4;
    private static final int CARD_RIGHT_PADDING = 4;
    private static final int CIRCLE_GAP = 2;

    /** Offset of the ledger column's right edge from the panel's left edge. */
    private static final int LEDGER_X_OFFSET = 0;
    /** Y (relative to top of GUI) of the ledger column. */
    private static final int LEDGER_Y = 8;
    /** Open height of the no-power ledger. */
    private static final int LEDGER_HEIGHT = 72;
    /** Open height of the output-blocked ledger. */
    private static final int OUTPUT_BLOCKED_LEDGER_HEIGHT = 99;

    /** Background texture for the current connection count. */
    private final ResourceLocation background;

    /** Single-column ledger stack on the left. */
    private PositionedLedgers ledgers;

    /**
     * The background and panel height are fixed when the screen opens. Rows are recomputed every
     * frame, so later connection changes alter the rows but not the variant.
     */
    public JunctionPriorityScreen(JunctionPriorityMenu menu, Inventory playerInv, Component title) {
        super(ELEMENTS_TEXTURE, menu, playerInv, title);
        int index = connectionIndex(menu);
        this.background = BACKGROUNDS[index];
        this.imageWidth = BACKGROUND_WIDTH;
        this.imageHeight = BACKGROUND_HEIGHT[index];
        // Puts the inventory label at y = panel height, the bottom edge of the background, below
        // the last row.
        this.inventoryLabelY = this.imageHeight;
    }

    /** Clamps the visible connection count to a supported background index. */
    private static int connectionIndex(JunctionPriorityMenu menu) {
        // Only connected directions count, matching the rows drawn. Example: 5 connections give
        // index 2 and height 159. 1 or 2 connections still use the 3-row variant at index 0, and
        // anything above 6 uses index 3.
        long connections = menu.getPriorityOrder().stream().filter(menu::isConnected).count();
        long clamped = Math.max(MIN_CONNECTIONS, Math.min(MIN_CONNECTIONS + BACKGROUNDS.length - 1, connections));
        return (int) (clamped - MIN_CONNECTIONS);
    }

    @Override
    protected void addLedgers() {
        // leftPos and topPos are read here, and the anchor captures leftPos by value, so the
        // column only moves if this runs again. Rendering, clicks and area queries all dereference
        // ledgers, so this must have run before any of them.
        OutputBlockedLedger outputBlocked = new OutputBlockedLedger(ledgerManager);
        NoPowerLedger noPower = new NoPowerLedger(ledgerManager);
        // Both status ledgers share one anchor left of the panel.
        PositionedLedgers.XAnchor leftAlign =
                PositionedLedgers.leftAnchored(this.leftPos, LEDGER_X_OFFSET);
        // Order matters: when both ledgers show, output-blocked stacks above no-power.
        this.ledgers = new PositionedLedgers(this.topPos + LEDGER_Y, List.of(
                new PositionedLedgers.Entry(outputBlocked, leftAlign),
                new PositionedLedgers.Entry(noPower, leftAlign)));

        // Junction info (distribution-mode description) is handled by the ledger manager.
        ledgerManager.add(new JunctionInfoLedger(ledgerManager));
    }

    private final class OutputBlockedLedger extends Ledger {
        OutputBlockedLedger(LedgerManager manager) {
            super(manager, "error", false);
            this.maxHeight = OUTPUT_BLOCKED_LEDGER_HEIGHT;
        }

        @Override
        public boolean isVisible() {
            // Shows when any connected direction is blocked. Blocked directions that are
            // disconnected don't count.
            return connectedInOrder().stream().anyMatch(menu::isBlocked);
        }

        @Override
        public void draw(GuiGraphics guiGraphics, int y, int x) {
            drawBackground(guiGraphics, y, x);
            blitIconWithShadow(guiGraphics, x + 8, y + 7, ICON_OUTPUT_U);
            // Passing true draws the x in the grey role-locked tint, not the manual red.
            blitXMark(guiGraphics, x + 8, y + 7, true);

            if (!isFullyOpened()) {
                return;
            }

            // The body starts 3 px below the header's returned height, so a wrapped header pushes
            // the text down.
            int headerHeight = drawHeader(guiGraphics, header(), x + 24, y + 8);
            drawSplitText(guiGraphics, Component.translatable("errors.beeline.output_blocked.help"),
                    x + 14,
                    y + 8 + headerHeight + 3,
                    maxTextWidth);
        }

        @Override
        public Component getTooltip() {
            return header();
        }

        private Component header() {
            return Component.translatable("errors.beeline.output_blocked.desc");
        }
    }

    private final class NoPowerLedger extends Ledger {
        NoPowerLedger(LedgerManager manager) {
            super(manager, "error", false);
            this.maxHeight = LEDGER_HEIGHT;
        }

        @Override
        public boolean isVisible() {
            // Missing power only matters when there is an output connection to pull for.
            return menu.hasOutputConnection() && menu.getEnergyStored() < menu.getEnergyPerPull();
        }

        @Override
        public void draw(GuiGraphics guiGraphics, int y, int x) {
            drawBackground(guiGraphics, y, x);
            drawSprite(guiGraphics, ForestryError.NO_POWER.getSprite(), x + 5, y + 4);

            if (!isFullyOpened()) {
                return;
            }

            // The body y is fixed here, unlike the output-blocked ledger, which offsets by the
            // measured header height.
            drawHeader(guiGraphics, header(), x + 24, y + 8);
            drawSplitText(guiGraphics, Component.translatable("errors.beeline.no_power.help"),
                    x + 14, y + 20,
                    maxTextWidth);
        }

        @Override
        public Component getTooltip() {
            return header();
        }

        private Component header() {
            return Component.translatable("errors.beeline.no_power.desc");
        }
    }

    /** Hint ledger describing the current distribution mode. */
    private final class JunctionInfoLedger extends Ledger {
        /** Margin (in pixels) of the header icon from the ledger's corner. */
        private static final int ICON_MARGIN = 7;

        JunctionInfoLedger(LedgerManager manager) {
            super(manager, "hint");
            this.maxHeight = 120;
        }

        @Override
        public void draw(GuiGraphics g, int y, int x) {
            drawBackground(g, y, x);
            // Shifted left by the shadow offset: the icon lands at x+6 and its shadow at x+7.
            blitIconWithShadow(g, x + ICON_MARGIN - ICON_SHADOW_OFFSET, y + ICON_MARGIN, ICON_NEUTRAL_U);

            if (!isFullyOpened()) {
                return;
            }

            drawHeader(g, header(), x + 22, y + 8);
            drawSplitText(g, body(), x + 12, y + 20, maxTextWidth);
        }

        @Override
        public Component getTooltip() {
            return header();
        }

        /** Header shows the *current* mode name, in Title Case. */
        private Component header() {
            // Any mode other than FILL_FIRST reads as Round Robin. The same literals label the
            // mode button in renderBg, so keep the two in step.
            return Component.literal(menu.getDistributionMode() == GlassTubeBlockEntity.DistributionMode.FILL_FIRST
                    ? "Fill First" : "Round Robin");
        }

        /** Body shows a description of the current distribution mode. */
        private Component body() {
            if (menu.getDistributionMode() == GlassTubeBlockEntity.DistributionMode.FILL_FIRST) {
                return Component.literal(
                        "Setting the junction's priority to Fill First will direct items to the highest-ranked " +
                        "active destination until it is completely full before directing to the next highest " +
                        "ranking.");
            } else {
                return Component.literal(
                        "Setting the junction's priority to Round Robin will evenly distribute items between " +
                        "all active connections, starting with the highest-ranked active destination.");
            }
        }
    }

    /** Draws the background variant for the current connection count. */
    @Override
    protected void drawBackground(GuiGraphics graphics) {
        // The whole texture is drawn 1:1, so each variant's file size must equal imageWidth by
        // imageHeight.
        graphics.blit(this.background, this.leftPos, this.topPos,
                0, 0, this.imageWidth, this.imageHeight, this.imageWidth, this.imageHeight);
    }

    /** Blits the mode button plate, idle or hovered. */
    private void blitButton(GuiGraphics graphics, int x, int y, boolean hovered) {
        int v = hovered ? BUTTON_HOVER_V : BUTTON_DEFAULT_V;
        graphics.blit(ELEMENTS_TEXTURE, x, y, BUTTON_U, v, BUTTON_WIDTH, BUTTON_HEIGHT,
                ELEMENTS_WIDTH, ELEMENTS_HEIGHT);
    }

    /** Wide priority-row plate — same plate-blit approach as {@link #blitButton}, different palette rows. */
    private void blitCard(GuiGraphics graphics, int x, int y, boolean blocked, boolean hovered) {
        int v = blocked
                ? (hovered ? CARD_HOVER_BLOCKED_V : CARD_BLOCKED_V)
                : (hovered ? CARD_HOVER_DEFAULT_V : CARD_DEFAULT_V);
        graphics.blit(ELEMENTS_TEXTURE, x, y, CARD_U, v, CARD_WIDTH, CARD_HEIGHT,
                ELEMENTS_WIDTH, ELEMENTS_HEIGHT);
    }

    /** Blits one of the palette's icons with a one-pixel shadow. */
    private void blitIconWithShadow(GuiGraphics graphics, int x, int y, int u) {
        // The shadow is drawn first, in black at 0.55 alpha and offset 1 px down-right, so the
        // icon drawn next covers all but its edge.
        RenderSystem.setShaderColor(0.0f, 0.0f, 0.0f, ICON_SHADOW_ALPHA);
        graphics.blit(ELEMENTS_TEXTURE, x + ICON_SHADOW_OFFSET, y + ICON_SHADOW_OFFSET, u, ICON_V,
                ICON_SIZE, ICON_SIZE, ELEMENTS_WIDTH, ELEMENTS_HEIGHT);
        // Reset to opaque white before the real blit. Shader colour is global state, so without
        // this the icon and every later blit would stay black.
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        graphics.blit(ELEMENTS_TEXTURE, x, y, u, ICON_V, ICON_SIZE, ICON_SIZE, ELEMENTS_WIDTH, ELEMENTS_HEIGHT);
    }

    /** Tints the palette's {@code x} red to mark a blocked row; role-locked rows get it greyed instead. */
    private void blitXMark(GuiGraphics graphics, int x, int y, boolean roleLocked) {
        if (roleLocked) {
            RenderSystem.setShaderColor(DISABLED_TINT, DISABLED_TINT, DISABLED_TINT, 1.0f);
        } else {
            RenderSystem.setShaderColor(X_TINT_MANUAL[0], X_TINT_MANUAL[1], X_TINT_MANUAL[2], 1.0f);
        }
        graphics.blit(ELEMENTS_TEXTURE, x, y, ICON_X_U, ICON_X_V, ICON_SIZE, ICON_SIZE,
                ELEMENTS_WIDTH, ELEMENTS_HEIGHT);
        // Restore the shader colour so that later blits are not tinted red or grey.
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
    }

    /** Blits a reorder circle, idle or hovered. */
    private void blitCircle(GuiGraphics graphics, int x, int y, boolean hovered) {
        int v = hovered ? CIRCLE_HOVER_V : CIRCLE_DEFAULT_V;
        graphics.blit(CIRCLE_TEXTURE, x, y, CIRCLE_U, v, CIRCLE_SIZE, CIRCLE_SIZE,
                PALETTE_WIDTH, PALETTE_HEIGHT);
    }

    private static boolean isHovered(int x, int y, int w, int h, int mouseX, int mouseY) {
        // Half-open ranges: a 10 px box at x=50 covers 50..59, so boxes that touch never both
        // match.
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }

    private int modeButtonX() {
        // (121 - 73) / 2 = 24, so the button starts 24 px in. Integer division rounds an odd
        // margin down.
        return this.leftPos + (this.imageWidth - BUTTON_WIDTH) / 2;
    }

    private int cardX() {
        // (121 - 87) / 2 = 17 px in from the panel's left edge.
        return this.leftPos + (this.imageWidth - CARD_WIDTH) / 2;
    }

    private int rowY(int row) {
        // Rows are 22 px apart (20 px card plus 2 px gap), so row 2 starts at topPos + 88.
        return this.topPos + ROW_START_Y + row * (CARD_HEIGHT + ROW_GAP);
    }

    /** The down circle sits at the card's right edge, inside its padding. */
    private int downCircleX(int cardX) {
        // cardX + 87 - 4 - 10 = cardX + 73.
        return cardX + CARD_WIDTH - CARD_RIGHT_PADDING - CIRCLE_SIZE;
    }

    /** The up circle shares its size and row with the down circle, offset one gap to its left. */
    private int upCircleX(int cardX) {
        // cardX + 73 - 2 - 10 = cardX + 61, so the up circle ends 2 px before the down circle
        // starts.
        return downCircleX(cardX) - CIRCLE_GAP - CIRCLE_SIZE;
    }

    /** Connected directions only, in priority order. */
    private List<Direction> connectedInOrder() {
        return menu.getPriorityOrder().stream().filter(menu::isConnected).toList();
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // The ledger column is rendered in this background pass, and its tooltip later in
        // renderLabels.
        super.renderBg(guiGraphics, partialTick, mouseX, mouseY);
        // Visible status ledgers — left-hand column.
        this.ledgers.render(guiGraphics);

        // Mode button (top center) - toggles FILL_FIRST ↔ ROUND_ROBIN.
        int modeX = modeButtonX();
        int modeY = this.topPos + MODE_BUTTON_Y;
        boolean modeHovered = isHovered(modeX, modeY, BUTTON_WIDTH, BUTTON_HEIGHT, mouseX, mouseY);
        blitButton(guiGraphics, modeX, modeY, modeHovered);
        String modeLabel = menu.getDistributionMode() == GlassTubeBlockEntity.DistributionMode.FILL_FIRST
                ? "Fill First" : "Round Robin";
        guiGraphics.drawCenteredString(this.font, Component.literal(modeLabel),
                modeX + BUTTON_WIDTH / 2, modeY + BUTTON_HEIGHT / 2 - 4, 0xFFFFFFFF);

        // Drop priority rows for disconnected directions so the stack reflows to fill the gap.
        List<Direction> order = connectedInOrder();
        for (int visRow = 0; visRow < order.size(); visRow++) {
            // The visible count is passed so that the last row knows it has no down circle.
            renderRow(guiGraphics, mouseX, mouseY, order.get(visRow), visRow, order.size());
        }
    }

    /** Draws one priority row: icon + x (if blocked) + rank.source + optional up/down circles. */
    private void renderRow(GuiGraphics guiGraphics, int mouseX, int mouseY,
                           Direction dir, int visRow, int totalVisible) {
        boolean blocked = menu.isBlocked(dir);
        boolean roleLocked = menu.isRoleLocked(dir);
        int cardX = cardX();
        int rowY = rowY(visRow);
        // (20 - 10) / 2 = 5: circles sit 5 px below the row top, and icons use the same offset.
        int circleY = rowY + (CARD_HEIGHT - CIRCLE_SIZE) / 2;
        int upCircleX = upCircleX(cardX);
        int downCircleX = downCircleX(cardX);
        // Role-locked rows never highlight; hovering a shown circle highlights the circle, not the row behind it.
        boolean overCircle = (visRow > 0 && isHovered(upCircleX, circleY, CIRCLE_SIZE, CIRCLE_SIZE, mouseX, mouseY))
                || (visRow < totalVisible - 1 && isHovered(downCircleX, circleY, CIRCLE_SIZE, CIRCLE_SIZE, mouseX, mouseY));
        boolean rowHovered = !roleLocked && !overCircle
                && isHovered(cardX, rowY, CARD_WIDTH, CARD_HEIGHT, mouseX, mouseY);
        blitCard(guiGraphics, cardX, rowY, blocked, rowHovered);

        // Icon column: the direction's own face icon, or the output icon for a role-locked row, with an x when
        // blocked.
        int iconU = roleLocked ? ICON_OUTPUT_U : ICON_U_BY_DIRECTION[dir.ordinal()];
        int iconX = cardX + CARD_LEFT_PADDING;
        int iconY = rowY + (CARD_HEIGHT - ICON_SIZE) / 2;
        blitIconWithShadow(guiGraphics, iconX, iconY, iconU);
        if (blocked) blitXMark(guiGraphics, iconX, iconY, roleLocked);
        // The rank counts visible rows only, so it is 1-based over connected directions, not the
        // position in the full order.
        Component label = Component.literal((visRow + 1) + ". " + dir.getName());
        // label is typed as Component, so copy() is needed to get a mutable one that withStyle can
        // restyle.
        if (blocked) label = label.copy().withStyle(ChatFormatting.STRIKETHROUGH);
        // Label is drawn with a drop shadow.
        guiGraphics.drawString(this.font, label,
                iconX + ICON_SIZE + ICON_LABEL_GAP, rowY + (CARD_HEIGHT - 8) / 2, 0xFFFFFFFF, true);

        // Up/down circles - hidden where there's no neighbour to move between and for role-locked rows.
        boolean showUp = visRow > 0 && !roleLocked;
        // The last visible row gets no down circle, because disconnected directions after it are
        // not neighbours.
        boolean showDown = visRow < totalVisible - 1 && !roleLocked;
        if (showUp) {
            boolean upHovered = isHovered(upCircleX, circleY, CIRCLE_SIZE, CIRCLE_SIZE, mouseX, mouseY);
            blitCircle(guiGraphics, upCircleX, circleY, upHovered);
            guiGraphics.drawCenteredString(this.font, Component.literal("^"),
                    upCircleX + CIRCLE_SIZE / 2, circleY + 1, 0xFFFFFFFF);
        }
        if (showDown) {
            boolean downHovered = isHovered(downCircleX, circleY, CIRCLE_SIZE, CIRCLE_SIZE, mouseX, mouseY);
            blitCircle(guiGraphics, downCircleX, circleY, downHovered);
            guiGraphics.drawCenteredString(this.font, Component.literal("v"),
                    downCircleX + CIRCLE_SIZE / 2, circleY + 1, 0xFFFFFFFF);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        super.renderLabels(graphics, mouseX, mouseY);
        // Runs after super, so the ledger tooltip is drawn over the labels.
        this.ledgers.drawTooltip(graphics, this, mouseX, mouseY);
    }

    @Override
    public List<Rect2i> getExtraGuiAreas() {
        List<Rect2i> areas = new ArrayList<>(super.getExtraGuiAreas());
        // Recomputed on each call, so a ledger that hides or changes height is reflected at once.
        areas.addAll(this.ledgers.getAreas());
        return areas;
    }

    private void sendButton(int id) {
        // The click sound plays even when the menu rejects the id.
        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0f));
        // The menu's own handler runs client-side first. The id is sent to the server only when
        // that handler returns true.
        if (menu.clickMenuButton(minecraft.player, id)) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Ledgers first (open/close toggles for the small accordion ledgers).
        if (button == 0 && this.ledgers.handleClick(mouseX, mouseY)) {
            return true;
        }

        int modeX = modeButtonX();
        int modeY = this.topPos + MODE_BUTTON_Y;
        // Mouse coordinates are truncated to int for every hit test.
        if (isHovered(modeX, modeY, BUTTON_WIDTH, BUTTON_HEIGHT, (int) mouseX, (int) mouseY)) {
            // Click toggles to the *other* mode: if currently FILL_FIRST, send ROUND_ROBIN.
            boolean toFill = menu.getDistributionMode() != GlassTubeBlockEntity.DistributionMode.FILL_FIRST;
            sendButton(toFill ? JunctionPriorityMenu.SELECT_FILL_FIRST_BUTTON
                                         : JunctionPriorityMenu.SELECT_ROUND_ROBIN_BUTTON);
            return true;
        }

        // Priority rows: the circles move, the card toggles blocked.
        List<Direction> order = connectedInOrder();
        int cardX = cardX();
        for (int visRow = 0; visRow < order.size(); visRow++) {
            Direction dir = order.get(visRow);
            int rowY = rowY(visRow);
            // Rows are 2 px apart vertically, so at most one row can pass this y test.
            if (mouseY < rowY || mouseY >= rowY + CARD_HEIGHT) continue;
            // Role-locked rows ignore clicks.
            if (menu.isRoleLocked(dir)) continue;
            int circleY = rowY + (CARD_HEIGHT - CIRCLE_SIZE) / 2;
            int upCircleX = upCircleX(cardX);
            int downCircleX = downCircleX(cardX);
            // Move ids carry the index in the full priority order, which still includes
            // disconnected directions, not visRow. Up sends the bare index and down adds
            // MOVE_DOWN_BASE.
            int fullIdx = menu.getPriorityOrder().indexOf(dir);
            // The visRow > 0 check mirrors showUp in renderRow, so a hidden circle can't be
            // clicked.
            if (visRow > 0 && isHovered(upCircleX, circleY, CIRCLE_SIZE, CIRCLE_SIZE, (int) mouseX, (int) mouseY)) {
                sendButton(fullIdx);
                return true;
            }
            if (visRow < order.size() - 1
                    && isHovered(downCircleX, circleY, CIRCLE_SIZE, CIRCLE_SIZE, (int) mouseX, (int) mouseY)) {
                sendButton(JunctionPriorityMenu.MOVE_DOWN_BASE + fullIdx);
                return true;
            }
            // Click anywhere else in the row toggles blocked.
            if (isHovered(cardX, rowY, CARD_WIDTH, CARD_HEIGHT, (int) mouseX, (int) mouseY)) {
                // The block toggle carries the direction ordinal rather than a priority index.
                sendButton(JunctionPriorityMenu.TOGGLE_BLOCK_BASE + dir.ordinal());
                return true;
            }
            // No other row can match this y, so stop scanning and fall through to super.
            break; // click landed on this row but no sub-button
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }
}
