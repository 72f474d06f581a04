/*
 * Draws the client screen for the tube arm menu: a role toggle button and, only in output role, a
 * pull-quantity readout, a mode button cycling Single, Max and Custom, and +/- circles for the
 * custom value. The image size and background follow the role, and a role toggle re-syncs the size
 * and re-runs init so the layout is rebuilt. Each click first applies its button id locally
 * through menu.clickMenuButton and forwards the same id to the server only when that returns true.
 * Ledgers show power, a no-power error and a role-dependent hint, and the power ledger reads a
 * local energy copy refreshed on every background render.
 */
package com.brivarix;

import com.mojang.blaze3d.systems.RenderSystem;

import forestry.api.client.ForestrySprites;
import forestry.core.content.energy.ForestryEnergyStorage;
import forestry.core.platform.gui.GuiForestryTitled;
import forestry.core.platform.gui.ledgers.Ledger;
import forestry.core.platform.gui.ledgers.LedgerManager;
import forestry.core.platform.gui.ledgers.PowerLedger;

import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;

public class TubeArmScreen extends GuiForestryTitled<TubeArmMenu> {

    private static final ResourceLocation PALETTE_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("beeline", "textures/gui/tube_arm/button_palette.png");
    private static final ResourceLocation OUTPUT_BACKGROUND =
            ResourceLocation.fromNamespaceAndPath("beeline", "textures/gui/tube_arm/output_background.png");
    private static final ResourceLocation INPUT_BACKGROUND =
            ResourceLocation.fromNamespaceAndPath("beeline", "textures/gui/tube_arm/input_background.png");

    private static final int OUTPUT_BG_WIDTH = 90;
    private static final int OUTPUT_BG_HEIGHT = 78;
    private static final int INPUT_BG_WIDTH = 90;
    private static final int INPUT_BG_HEIGHT = 54;

    private static final int PALETTE_WIDTH = 44;
    private static final int PALETTE_HEIGHT = 180;
    private static final int BUTTON_WIDTH = 44;
    private static final int BUTTON_HEIGHT = 20;

    /**
     * V offsets of the button rows in the palette texture. Each colour has a normal row and,
     * HOVER_V_OFFSET below it, a hovered row of the same 20-pixel height.
     */
    private static final int GREY_V = 0;
    private static final int GREEN_V = 80;
    private static final int BLUE_V = 120;
    private static final int HOVER_V_OFFSET = 20;

    /**
     * The circle sprite sits at U 17 in the palette, with the normal frame at V 160 and the
     * hovered frame at V 170.
     */
    private static final int CIRCLE_U = 17;
    private static final int CIRCLE_SIZE = 10;
    private static final int CIRCLE_DEFAULT_V = 160;
    private static final int CIRCLE_HOVER_V = 170;

    /**
     * Vertical offsets measured from topPos.
     */
    private static final int ROLE_BUTTON_Y = 16;
    private static final int QTY_TEXT_Y = 40;
    private static final int MODE_ROW_Y = 52;
    private static final int CIRCLE_GAP = 4;

    // Read-only energy view for the power ledger, refreshed from the menu each frame
    private static final class DisplayEnergyStorage extends ForestryEnergyStorage {
        DisplayEnergyStorage(int stored, int maxStored, int maxReceive) {
            // Calls super with placeholder values and then overwrites the fields directly.
            // maxExtract is 0, so the ledger shows this store as one that cannot give energy out.
            super(1, 1);
            this.energy = stored;
            this.capacity = maxStored;
            this.maxReceive = maxReceive;
            this.maxExtract = 0;
        }

        void refresh(int stored) {
            this.energy = stored;
        }
    }

    /**
     * Hides the power ledger while the side is in input role.
     */
    private final class ConditionalPowerLedger extends PowerLedger {
        ConditionalPowerLedger(LedgerManager manager, ForestryEnergyStorage energyStorage) {
            super(manager, energyStorage);
        }

        @Override
        public boolean isVisible() {
            return TubeArmScreen.this.menu.getRole() == GlassTubeBlockEntity.ConnectionRole.OUTPUT;
        }
    }

    /**
     * Chooses header and body text from the role and then the pull quantity: 1 reads as Single, 16
     * as Max, and any other value as Custom with the number written into the body.
     */
    private final class TubeArmInfoLedger extends Ledger {
        TubeArmInfoLedger(LedgerManager manager) {
            super(manager, "hint");
            this.maxHeight = 90;
        }

        @Override
        public void draw(GuiGraphics graphics, int y, int x) {
            drawBackground(graphics, y, x);
            drawSprite(graphics, ForestrySprites.MISC_HINT, x + 3, y + 4);

            // While the ledger is still sliding open, only the hint icon is drawn, so text never
            // spills outside the partly open panel.
            if (!isFullyOpened()) {
                return;
            }

            drawHeader(graphics, header(), x + 22, y + 8);
            drawSplitText(graphics, body(), x + 12, y + 20, maxTextWidth);
        }

        @Override
        public Component getTooltip() {
            return header();
        }

        private Component header() {
            if (TubeArmScreen.this.menu.getRole() != GlassTubeBlockEntity.ConnectionRole.OUTPUT) {
                return Component.literal("Input");
            }

            int quantity = TubeArmScreen.this.menu.getPullQuantity();
            if (quantity == 1) {
                return Component.literal("Output - Single");
            }
            if (quantity == 16) {
                return Component.literal("Output - Max");
            }
            return Component.literal("Output - Custom");
        }

        private Component body() {
            if (TubeArmScreen.this.menu.getRole() != GlassTubeBlockEntity.ConnectionRole.OUTPUT) {
                return Component.literal("Connections set to Input allow items to enter a compatible inventory.");
            }

            int quantity = TubeArmScreen.this.menu.getPullQuantity();
            if (quantity == 1) {
                return Component.literal("Pulls 1 item per engine stroke.");
            }
            if (quantity == 16) {
                return Component.literal("Pulls up to 16 items per engine stroke.");
            }

            return Component.literal("Pulls up to " + quantity
                    + " items per engine stroke, set a specific number with the +/- buttons.");
        }
    }

    private final DisplayEnergyStorage displayEnergyStorage;

    public TubeArmScreen(TubeArmMenu menu, Inventory playerInventory, Component title) {
        // The output background is passed to super; syncSizeToRole then sets the image size for
        // the actual role.
        super(OUTPUT_BACKGROUND, menu, playerInventory, title);
        syncSizeToRole();
        this.displayEnergyStorage = new DisplayEnergyStorage(menu.getEnergyStored(), menu.getMaxEnergyStored(), menu.getMaxEnergyReceive());
    }

    private void syncSizeToRole() {
        if (this.menu.getRole() == GlassTubeBlockEntity.ConnectionRole.OUTPUT) {
            this.imageWidth = OUTPUT_BG_WIDTH;
            this.imageHeight = OUTPUT_BG_HEIGHT;
        } else {
            this.imageWidth = INPUT_BG_WIDTH;
            this.imageHeight = INPUT_BG_HEIGHT;
        }
        // Moves the inventory label's Y to the bottom edge of the image.
        this.inventoryLabelY = this.imageHeight;
    }

    @Override
    protected void addLedgers() {
        // Reports NoPowerError only in output role when stored energy is below the cost of one
        // pull. For example, 50 stored with 80 per pull raises it, and 80 stored clears it.
        addErrorLedger(() -> this.menu.getRole() == GlassTubeBlockEntity.ConnectionRole.OUTPUT
                && this.menu.getEnergyStored() < this.menu.getEnergyPerPull()
                ? Set.of(NoPowerError.INSTANCE)
                : Set.of());
        ledgerManager.add(new ConditionalPowerLedger(ledgerManager, displayEnergyStorage));
        ledgerManager.add(new TubeArmInfoLedger(ledgerManager));
    }

    @Override
    protected void drawBackground(GuiGraphics guiGraphics) {
        boolean isOutput = menu.getRole() == GlassTubeBlockEntity.ConnectionRole.OUTPUT;
        ResourceLocation background = isOutput ? OUTPUT_BACKGROUND : INPUT_BACKGROUND;
        // Passes a texture size equal to the drawn region, so the whole background file is drawn
        // 1:1.
        guiGraphics.blit(background, leftPos, topPos, 0.0f, 0.0f, imageWidth, imageHeight, imageWidth, imageHeight);
    }

    private void blitButton(GuiGraphics graphics, int x, int y, int colorV, boolean hovered) {
        int v = hovered ? colorV + HOVER_V_OFFSET : colorV;
        graphics.blit(PALETTE_TEXTURE, x, y, 0, v, PALETTE_WIDTH, BUTTON_HEIGHT, PALETTE_WIDTH, PALETTE_HEIGHT);
    }

    private void blitCircle(GuiGraphics graphics, int x, int y, boolean hovered, boolean enabled) {
        // A disabled circle never shows the hover frame and is drawn at half brightness. The
        // shader colour is reset afterwards so later draws are not tinted.
        int v = (enabled && hovered) ? CIRCLE_HOVER_V : CIRCLE_DEFAULT_V;
        if (!enabled) {
            RenderSystem.setShaderColor(0.5F, 0.5F, 0.5F, 1.0F);
        }
        graphics.blit(PALETTE_TEXTURE, x, y, CIRCLE_U, v, CIRCLE_SIZE, CIRCLE_SIZE, PALETTE_WIDTH, PALETTE_HEIGHT);
        if (!enabled) {
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        }
    }

    private static boolean isHovered(int x, int y, int width, int height, int mouseX, int mouseY) {
        // Uses half-open bounds, so a 44-wide button at x 10 covers x 10 to 53.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    private int roleButtonX() {
        // Centres the button, for example (90 - 44) / 2 = 23 pixels in from leftPos.
        return leftPos + (imageWidth - PALETTE_WIDTH) / 2;
    }

    private int roleButtonY() {
        return topPos + ROLE_BUTTON_Y;
    }

    private int modeButtonX() {
        // In custom mode the row widens to 44 + 2 * (10 + 4) = 72, so it starts at (90 - 72) / 2 =
        // 9 and the mode button is shifted 14 to land at 23. That is the same spot as without the
        // circles, so the mode button never moves.
        return leftPos + (imageWidth - modeRowWidth()) / 2 + (isCustomActive() ? (CIRCLE_SIZE + CIRCLE_GAP) : 0);
    }

    private int modeButtonY() {
        return topPos + MODE_ROW_Y;
    }

    private int modeRowWidth() {
        return isCustomActive()
                ? PALETTE_WIDTH + 2 * (CIRCLE_SIZE + CIRCLE_GAP)
                : PALETTE_WIDTH;
    }

    private boolean isCustomActive() {
        int quantity = this.menu.getPullQuantity();
        // Custom means any quantity other than 1 or 16.
        return quantity != 1 && quantity != 16;
    }

    private int minusButtonX() {
        // With the mode button at leftPos + 23, minus sits at 23 - 4 - 10 = 9 and plus at 23 + 44
        // + 4 = 71, ending at 81 inside the 90-wide image.
        return modeButtonX() - CIRCLE_GAP - CIRCLE_SIZE;
    }

    private int plusButtonX() {
        return modeButtonX() + PALETTE_WIDTH + CIRCLE_GAP;
    }

    private int circleButtonY() {
        // Centres the 10-pixel circle in the 20-pixel row: (20 - 10) / 2 = 5.
        return modeButtonY() + (BUTTON_HEIGHT - CIRCLE_SIZE) / 2;
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // Refreshes before super.renderBg so the power ledger drawn there shows the current
        // amount. Capacity and receive rate stay as they were read in the constructor.
        displayEnergyStorage.refresh(menu.getEnergyStored());
        super.renderBg(guiGraphics, partialTick, mouseX, mouseY);

        boolean isOutput = menu.getRole() == GlassTubeBlockEntity.ConnectionRole.OUTPUT;

        int roleX = roleButtonX();
        int roleY = roleButtonY();
        boolean roleHovered = isHovered(roleX, roleY, PALETTE_WIDTH, BUTTON_HEIGHT, mouseX, mouseY);
        blitButton(guiGraphics, roleX, roleY, isOutput ? GREEN_V : BLUE_V, roleHovered);

        Component roleLabel = Component.literal(isOutput ? "Output" : "Input");
        // (20 - 8) / 2 = 6 centres 8-pixel-high text in the 20-pixel button.
        guiGraphics.drawCenteredString(font, roleLabel, roleX + PALETTE_WIDTH / 2, roleY + (BUTTON_HEIGHT - 8) / 2, 0xFFFFFFFF);

        // Input role shows only the role button.
        if (!isOutput) {
            return;
        }

        int quantity = menu.getPullQuantity();
        boolean isCustom = isCustomActive();
        String modeLabel = quantity == 1 ? "Single" : (quantity == 16 ? "Max" : "Custom");

        Component qtyText = Component.literal("Pull Qty: " + quantity);
        int qtyX = leftPos + imageWidth / 2 - font.width(qtyText) / 2;
        guiGraphics.drawString(font, qtyText, qtyX, topPos + QTY_TEXT_Y, 0xFF404040, false);

        int modeX = modeButtonX();
        int modeY = modeButtonY();
        boolean modeHovered = isHovered(modeX, modeY, PALETTE_WIDTH, BUTTON_HEIGHT, mouseX, mouseY);
        blitButton(guiGraphics, modeX, modeY, GREY_V, modeHovered);
        guiGraphics.drawCenteredString(font, Component.literal(modeLabel), modeX + PALETTE_WIDTH / 2, modeY + (BUTTON_HEIGHT - 8) / 2, 0xFFFFFFFF);

        if (isCustom) {
            int customValue = menu.getCustomPullQuantity();
            // Minus is enabled only above 2 and plus only below 15, matching the click checks in
            // mouseClicked, so clicking these buttons cannot step the value outside 2..15.
            boolean minusEnabled = customValue > 2;
            boolean plusEnabled = customValue < 15;

            int minusX = minusButtonX();
            int plusX = plusButtonX();
            int circleY = circleButtonY();

            boolean minusHovered = isHovered(minusX, circleY, CIRCLE_SIZE, CIRCLE_SIZE, mouseX, mouseY);
            boolean plusHovered = isHovered(plusX, circleY, CIRCLE_SIZE, CIRCLE_SIZE, mouseX, mouseY);

            blitCircle(guiGraphics, minusX, circleY, minusHovered, minusEnabled);
            blitCircle(guiGraphics, plusX, circleY, plusHovered, plusEnabled);

            guiGraphics.drawCenteredString(font, Component.literal("-"), minusX + CIRCLE_SIZE / 2, circleY + 1, 0xFFFFFFFF);
            guiGraphics.drawCenteredString(font, Component.literal("+"), plusX + CIRCLE_SIZE / 2, circleY + 1, 0xFFFFFFFF);
        }
    }

    private void sendQuantity(int quantity) {
        // Clamps to 1..16 and maps the quantity to its button id, for example 7 gives 1 + 7 - 1 =
        // 7.
        int clamped = Math.max(1, Math.min(16, quantity));
        int buttonId = TubeArmMenu.SET_QUANTITY_BASE + clamped - 1;
        if (menu.clickMenuButton(this.minecraft.player, buttonId)) {
            this.minecraft.gameMode.handleInventoryButtonClick(menu.containerId, buttonId);
        }
    }

    /**
     * Cycles Single to Max, Max to the stored custom value, and any custom value back to Single.
     */
    private void cycleMode() {
        int current = menu.getPullQuantity();
        if (current == 1) {
            sendQuantity(16);
        } else if (current == 16) {
            sendQuantity(menu.getCustomPullQuantity());
        } else {
            sendQuantity(1);
        }
    }

    /**
     * Sends increment or decrement. If custom mode is still active, it then sends the new custom
     * value as the pull quantity, read after the local apply, so the active quantity follows the
     * edited one.
     */
    private void adjustCustom(int delta) {
        int buttonId = delta > 0 ? TubeArmMenu.CUSTOM_INCREMENT_BUTTON : TubeArmMenu.CUSTOM_DECREMENT_BUTTON;
        if (menu.clickMenuButton(this.minecraft.player, buttonId)) {
            this.minecraft.gameMode.handleInventoryButtonClick(menu.containerId, buttonId);
        }
        if (isCustomActive()) {
            sendQuantity(menu.getCustomPullQuantity());
        }
    }

    private void playClickSound() {
        this.minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int roleX = roleButtonX();
        int roleY = roleButtonY();
        // Mouse coordinates are truncated to int before the hit tests.
        if (isHovered(roleX, roleY, PALETTE_WIDTH, BUTTON_HEIGHT, (int) mouseX, (int) mouseY)) {
            playClickSound();
            int buttonId = TubeArmMenu.TOGGLE_ROLE_BUTTON;
            if (menu.clickMenuButton(this.minecraft.player, buttonId)) {
                this.minecraft.gameMode.handleInventoryButtonClick(menu.containerId, buttonId);
            }
            // The role may have changed the image size, so the size is re-synced and init is
            // re-run so that positions and ledgers are rebuilt for the new layout.
            syncSizeToRole();
            init(this.minecraft, this.width, this.height);
            return true;
        }

        if (menu.getRole() == GlassTubeBlockEntity.ConnectionRole.OUTPUT) {
            int modeX = modeButtonX();
            int modeY = modeButtonY();
            if (isHovered(modeX, modeY, PALETTE_WIDTH, BUTTON_HEIGHT, (int) mouseX, (int) mouseY)) {
                playClickSound();
                cycleMode();
                return true;
            }

            if (isCustomActive()) {
                int minusX = minusButtonX();
                int plusX = plusButtonX();
                int circleY = circleButtonY();
                int customValue = menu.getCustomPullQuantity();

                // A disabled circle ignores clicks, which then fall through to the base handler.
                if (customValue > 2 && isHovered(minusX, circleY, CIRCLE_SIZE, CIRCLE_SIZE, (int) mouseX, (int) mouseY)) {
                    playClickSound();
                    adjustCustom(-1);
                    return true;
                }
                if (customValue < 15 && isHovered(plusX, circleY, CIRCLE_SIZE, CIRCLE_SIZE, (int) mouseX, (int) mouseY)) {
                    playClickSound();
                    adjustCustom(1);
                    return true;
                }
            }
        }

        // Clicks that hit no button here go to the base screen, for example for ledgers.
        return super.mouseClicked(mouseX, mouseY, button);
    }
}
