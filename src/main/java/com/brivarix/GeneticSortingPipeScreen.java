package com.brivarix;

import com.mojang.blaze3d.systems.RenderSystem;

import forestry.api.IForestryApi;
import forestry.api.client.IForestryClientApi;
import forestry.api.core.genetics.IBreedingTracker;
import forestry.api.core.genetics.ISpecies;
import forestry.api.core.genetics.ISpeciesType;
import forestry.api.core.genetics.capability.IIndividualHandlerItem;
import forestry.api.core.genetics.filter.IFilterRuleType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Screen for the genetic sorting pipe. Shows the selected direction plus a single filter row for that
 * direction: one rule slot followed by three allele slot pairs ({@code A} for the active species,
 * {@code a} for the inactive one).
 *
 * <p><b>Base state</b> (no picker open): clicking the direction box cycles to the next/previous
 * connected direction; clicking the rule slot opens the rule picker; clicking an allele slot opens the
 * species picker, unless the cursor carries an individual, in which case that individual is set on the
 * slot instead. Right-clicking the rule slot resets it, right-clicking an allele slot clears it.
 *
 * <p><b>Picker state</b> (a rule or species selection is open): the inventory slots are disabled and a
 * {@value #PANEL_WIDTH}x{@value #PANEL_HEIGHT} selection panel is drawn at
 * ({@code leftPos+7, topPos+34}). The rule picker lists the rules registered with Forestry's filter
 * manager; the species picker lists only species discovered by the local player. Clicking an entry
 * closes the picker and fires the matching button id.
 */
public class GeneticSortingPipeScreen extends AbstractContainerScreen<GeneticSortingPipeMenu> {
    private static final ResourceLocation BACKGROUND =
            ResourceLocation.fromNamespaceAndPath("beeline", "textures/gui/genetic_sorting_pipe/background.png");

    /**
     * The picker panel drawn while a rule or species is being selected: {@value #PANEL_WIDTH}x
     * {@value #PANEL_HEIGHT} at ({@code leftPos+7, topPos+34}), rendered over the inventory slots.
     */
    private static final ResourceLocation SELECTION_BACKGROUND = ResourceLocation.fromNamespaceAndPath(
            "beeline", "textures/gui/genetic_sorting_pipe/filter_selection.png");
    /**
     * Equal to the texture's full size, so renderBg blits the whole background 1:1.
     */
    private static final int BACKGROUND_WIDTH = 183;
    private static final int BACKGROUND_HEIGHT = 124;

    /** Size of the picker panel texture. */
    private static final int PANEL_WIDTH = 176;

    private static final int PANEL_HEIGHT = 90;

    private static final ResourceLocation ELEMENTS_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("beeline", "textures/gui/junction_priority/elements.png");
    private static final int ELEMENTS_WIDTH = 99;
    private static final int ELEMENTS_HEIGHT = 145;
    private static final int DIRECTION_ICON_SIZE = 10;
    private static final int DIRECTION_ICON_V = 81;

    /**
     * Offset, in pixels, of the shadow blitted behind the direction icon.
     */
    private static final int DIRECTION_ICON_SHADOW_OFFSET = 1;

    private static final float DIRECTION_ICON_SHADOW_ALPHA = 0.55f;

    /** The texture column (U) of each direction's icon, indexed by {@link Direction#ordinal()}. */
    private static final int[] DIRECTION_ICON_U = new int[6];

    static {
        // Each value is the left edge of that direction's 10x10 icon on row DIRECTION_ICON_V. The
        // columns do not follow ordinal order.
        DIRECTION_ICON_U[Direction.DOWN.ordinal()] = 12;
        DIRECTION_ICON_U[Direction.UP.ordinal()] = 67;
        DIRECTION_ICON_U[Direction.NORTH.ordinal()] = 34;
        DIRECTION_ICON_U[Direction.SOUTH.ordinal()] = 56;
        DIRECTION_ICON_U[Direction.WEST.ordinal()] = 45;
        DIRECTION_ICON_U[Direction.EAST.ordinal()] = 23;
    }

    /**
     * Rectangle around the direction icon; it is the hit area for the direction tooltip and for
     * clicking to cycle directions.
     */
    private static final int DIRECTION_BOX_X = 0;

    private static final int DIRECTION_BOX_Y = 0;
    private static final int DIRECTION_BOX_WIDTH = 17;
    private static final int DIRECTION_BOX_HEIGHT = 32;

    /** Top-left of the 10x10 direction icon inside the direction box. */
    private static final int DIRECTION_ICON_X = DIRECTION_BOX_X + 4;

    /**
     * With the 10x10 icon at offset (4, 10), it covers x 4–13 and y 10–19 of the 17x32 box.
     */
    private static final int DIRECTION_ICON_Y = DIRECTION_BOX_Y + 10;
    private static final int ROW_Y = 8;

    /** Size of one rule/allele slot and of one picker entry. */
    private static final int ICON_SIZE = 16;

    private static final int RULE_X = 25;

    /** Left edge of each allele slot, in GUI pixels: {@code [active, inactive]} per slot pair. */
    private static final int[][] ALLELE_X = {{48, 66}, {90, 108}, {132, 150}};

    /** Top-left of the picker panel in GUI pixels. */
    private static final int PANEL_X = 7;

    private static final int PANEL_Y = 34;

    /** Picker entries are laid out in rows of this many 16x16 icons. */
    private static final int ENTRIES_PER_ROW = 9;

    /**
     * Spacing equals ICON_SIZE, so neighbouring entries touch with no gap.
     */
    private static final int ENTRY_SPACING = 16;
    private static final int ENTRY_ORIGIN_X = 16;
    private static final int ENTRY_ORIGIN_Y = 42;

    /** Entry rows that fit in the panel: (34 + 90 - 42) / 16 = 5, so 45 entries show at a time. */
    private static final int VISIBLE_ENTRY_ROWS = (PANEL_Y + PANEL_HEIGHT - ENTRY_ORIGIN_Y) / ENTRY_SPACING;

    /**
     * Position of the player's inventory, in GUI pixels.
     */
    private static final int INVENTORY_X = 15;

    private static final int INVENTORY_Y = 42;

    /** The direction whose filter row is shown, cycled by clicking the direction box. */
    private Direction currentDirection;

    /** True while the rule picker is open. */
    private boolean pickingRule;

    /**
     * Which allele slot the species picker is choosing for, or {@code null} when closed. Mutually
     * exclusive with {@link #pickingRule}.
     */
    private @Nullable AlleleTarget pickingAllele;

    /** The first entry row shown in the panel; the mouse wheel scrolls a longer species list. */
    private int pickerScrollRow;

    /**
     * Discovered species across all species types, sorted case-insensitively by display name. Taken
     * once at construction, so the picker doesn't recompute it every frame and the order stays stable.
     */
    private final List<ISpecies<?>> discoveredSpecies;

    /**
     * The allele slot a species picker is open for: the slot pair and which allele it fills.
     * {@code active == true} is the {@code A} (first) slot.
     */
    private record AlleleTarget(int slot, boolean active) {}

    public GeneticSortingPipeScreen(GeneticSortingPipeMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // Set in the constructor, before init() centres the window from imageWidth/imageHeight to
        // derive leftPos/topPos.
        imageWidth = BACKGROUND_WIDTH;
        imageHeight = BACKGROUND_HEIGHT;
        currentDirection = menu.getInitialDirection();
        // A snapshot. Species discovered while this screen is open only show up in the picker
        // after it is reopened.
        discoveredSpecies = collectDiscoveredSpecies(playerInventory.player);
    }

    /** Every species discovered by {@code player}, across all species types, sorted by name. */
    private static List<ISpecies<?>> collectDiscoveredSpecies(Player player) {
        var species = new ArrayList<ISpecies<?>>();
        for (var type : IForestryApi.INSTANCE.getGeneticManager().getSpeciesTypes()) {
            var tracker = type.getBreedingTracker(player.level(), player.getGameProfile());
            for (var id : tracker.getDiscoveredSpecies()) {
                // Discovered ids that resolve to no species are skipped and never appear in the
                // picker.
                var found = type.getSpeciesSafe(id);
                if (found != null) {
                    species.add(found);
                }
            }
        }
        // The sort key is the displayed string, ignoring case. List.sort is stable, so species
        // with equal names keep their type-registration order.
        species.sort(Comparator.comparing(s -> s.getDisplayName().getString(), String.CASE_INSENSITIVE_ORDER));
        return species;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.blit(BACKGROUND, leftPos, topPos, 0, 0, imageWidth, imageHeight, BACKGROUND_WIDTH, BACKGROUND_HEIGHT);
        blitDirectionIconWithShadow(graphics, leftPos + DIRECTION_ICON_X, topPos + DIRECTION_ICON_Y, currentDirection);
        renderRow(graphics);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // Title centered horizontally, above the window.
        int titleX = (imageWidth - font.width(title)) / 2;
        // Drawn at y = -10, above the window, in opaque white with a shadow.
        graphics.drawString(font, title, titleX, -10, 0xFFFFFFFF, true);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Drawn after super.render so the picker panel and tooltips lie on top of the slots and
        // their items.
        super.render(graphics, mouseX, mouseY, partialTick);
        // While a picker is open, the row tooltips are not shown, only the hovered entry's name.
        if (pickingRule) {
            // 1) The panel holding the rule entries, over the inventory slots.
            renderPickerPanel(graphics);

            // 2) The name of the hovered rule.
            IFilterRuleType hovered = hoveredPickerRule(mouseX, mouseY);
            if (hovered != null) {
                graphics.renderTooltip(font, ruleName(hovered), mouseX, mouseY);
            }
        } else if (pickingAllele != null) {
            // 1) The panel holding the species entries, over the inventory slots.
            renderPickerPanel(graphics);

            // 2) The display name of the hovered species.
            ISpecies<?> hovered = hoveredPickerSpecies(mouseX, mouseY);
            if (hovered != null) {
                graphics.renderTooltip(font, hovered.getDisplayName(), mouseX, mouseY);
            }
        } else {
            // 1) The direction box: the current direction's name.
            if (isWithinDirectionBox(mouseX, mouseY)) {
                graphics.renderTooltip(font, directionName(currentDirection), mouseX, mouseY);
                // Only one tooltip per frame. The direction box wins over the rule slot, and the
                // rule slot over the allele slots.
                return;
            }

            // 2) The rule slot: the rule name.
            IFilterRuleType hoveredRule = hoveredRowRule(mouseX, mouseY);
            if (hoveredRule != null) {
                graphics.renderTooltip(font, ruleName(hoveredRule), mouseX, mouseY);
                return;
            }

            // 3) An allele slot: the generic field name.
            AlleleTarget hoveredAllele = hoveredRowAllele(mouseX, mouseY);
            if (hoveredAllele != null) {
                graphics.renderTooltip(font, alleleFieldName(hoveredAllele.active()), mouseX, mouseY);
            }
        }
    }

    /** Localized name of a rule: the {@code for.gui.filter.<id>} key. */
    private static Component ruleName(IFilterRuleType rule) {
        return Component.translatable("for.gui.filter." + rule.getId());
    }

    /**
     * Fixed English names of the active/inactive allele fields, no translation key.
     */
    private static Component alleleFieldName(boolean active) {
        return Component.literal(active ? "Active Species" : "Inactive Species");
    }

    /** Capitalized direction name — bare {@link Direction#getName()} is lowercase. */
    private static Component directionName(Direction direction) {
        String name = direction.getName();
        // Direction names are never empty, so charAt(0) is defined. Example: "north" becomes
        // "North".
        return Component.literal(Character.toUpperCase(name.charAt(0)) + name.substring(1));
    }

    /** The single filter row in {@link #renderBg}: selected rule plus all six allele slots. */
    private void renderRow(GuiGraphics graphics) {
        int rowY = topPos + ROW_Y;
        int ruleX = leftPos + RULE_X;

        var rule = menu.getLogic().getRule(currentDirection);
        var sprite = IForestryClientApi.INSTANCE.getTextureManager().getSprite(rule.getSprite());
        graphics.blit(ruleX, rowY, 0, ICON_SIZE, ICON_SIZE, sprite);
        if (pickingRule) {
            blitSelectionOutline(graphics, ruleX, rowY);
        }

        // Three slot pairs, one per row of ALLELE_X. Field 0 is the active (A) allele and field 1
        // the inactive (a) one.
        for (int slot = 0; slot < GeneticSortingPipeMenu.ALLELE_SLOTS; slot++) {
            for (int field = 0; field < 2; field++) {
                boolean active = field == 0;
                int x = leftPos + ALLELE_X[slot][field];
                var species = menu.getLogic().getGenomeFilter(currentDirection, slot, active);
                if (species != null) {
                    // Icon: a stack of the species at its type's default stage.
                    var icon = species.createStack(species.getType().getDefaultStage());
                    graphics.renderItem(icon, x, rowY);
                } else {
                    // No species set: render a centered marker letter (white) in the slot.
                    String letter = active ? "A" : "a";
                    // x + 8 is the centre of the 16 px slot, and rowY + 4 places the letter
                    // vertically inside it.
                    graphics.drawCenteredString(font, letter, x + 8, rowY + 4, 0xFFFFFFFF);
                }
                if (isPickingAllele(slot, active)) {
                    blitSelectionOutline(graphics, x, rowY);
                }
            }
        }
    }

    /**
     * An opaque {@code #FFFF4040} 1px outline around a 16x16 slot, 18x18 in total.
     */
    private void blitSelectionOutline(GuiGraphics graphics, int slotX, int slotY) {
        // Starts one pixel up and left and spans 18x18, so the line sits just outside the 16x16
        // icon.
        graphics.renderOutline(slotX - 1, slotY - 1, ICON_SIZE + 2, ICON_SIZE + 2, 0xFFFF4040);
    }

    /** Whether {@code slot}'s {@code active} allele is the one the species picker is currently open for. */
    private boolean isPickingAllele(int slot, boolean active) {
        // The null check comes first, because pickingAllele is null whenever no species picker is
        // open.
        return pickingAllele != null && pickingAllele.slot() == slot && pickingAllele.active() == active;
    }

    /**
     * Blits the {@code direction} icon from the elements texture at (x, y), after a translucent black
     * pass offset by {@link #DIRECTION_ICON_SHADOW_OFFSET} that gives the icon a drop shadow.
     */
    private void blitDirectionIconWithShadow(GuiGraphics graphics, int x, int y, Direction direction) {
        int u = DIRECTION_ICON_U[direction.ordinal()];

        // The shader colour is global render state. The shadow pass tints the sprite black at
        // reduced alpha, and it is drawn first so the real icon covers all but the offset edge.
        RenderSystem.setShaderColor(0, 0, 0, DIRECTION_ICON_SHADOW_ALPHA);
        graphics.blit(ELEMENTS_TEXTURE, x + DIRECTION_ICON_SHADOW_OFFSET, y + DIRECTION_ICON_SHADOW_OFFSET, u,
                DIRECTION_ICON_V, DIRECTION_ICON_SIZE, DIRECTION_ICON_SIZE, ELEMENTS_WIDTH, ELEMENTS_HEIGHT);

        // Reset to opaque white before the real icon. Otherwise this blit and every later draw
        // would stay tinted black.
        RenderSystem.setShaderColor(1, 1, 1, 1);
        graphics.blit(ELEMENTS_TEXTURE, x, y, u, DIRECTION_ICON_V, DIRECTION_ICON_SIZE, DIRECTION_ICON_SIZE,
                ELEMENTS_WIDTH, ELEMENTS_HEIGHT);
    }

    /**
     * Draws the selection panel over the inventory slots, then the rule icons or species icons of the
     * open picker in the entry grid.
     */
    private void renderPickerPanel(GuiGraphics graphics) {
        int panelX = leftPos + PANEL_X;
        int panelY = topPos + PANEL_Y;
        graphics.blit(SELECTION_BACKGROUND, panelX, panelY, 0, 0, PANEL_WIDTH, PANEL_HEIGHT, PANEL_WIDTH, PANEL_HEIGHT);

        if (pickingRule) {
            // Rebuilt every frame from getRules(). hoveredPickerRule builds the list the same way,
            // so drawn position i and hit-tested position i name the same rule as long as the
            // manager's iteration order holds.
            List<IFilterRuleType> rules = List.copyOf(IForestryApi.INSTANCE.getFilterManager().getRules());
            for (int i = 0; i < rules.size(); i++) {
                var sprite = IForestryClientApi.INSTANCE.getTextureManager().getSprite(rules.get(i).getSprite());
                graphics.blit(entryX(i), entryY(i), 0, ICON_SIZE, ICON_SIZE, sprite);
            }
        } else if (pickingAllele != null) {
            for (int i = 0; i < discoveredSpecies.size(); i++) {
                if (!isEntryShown(i)) {
                    continue;
                }
                var species = discoveredSpecies.get(i);
                graphics.renderItem(species.createStack(species.getType().getDefaultStage()), entryX(i), entryY(i));
            }
        }
    }

    /** Left edge of entry {@code index} in the picker's entry grid, in GUI pixels. */
    private int entryX(int index) {
        // Example: index 10 is column 10 % 9 = 1 and row 10 / 9 = 1, so x = leftPos + 16 + 16 =
        // leftPos + 32.
        return leftPos + ENTRY_ORIGIN_X + (index % ENTRIES_PER_ROW) * ENTRY_SPACING;
    }

    /** Top edge of entry {@code index} in the picker's entry grid, in GUI pixels. */
    private int entryY(int index) {
        // Example: index 10, unscrolled, gives y = topPos + 42 + 16 = topPos + 58. Each row of
        // nine entries sits 16 px below the previous one.
        return topPos + ENTRY_ORIGIN_Y + (index / ENTRIES_PER_ROW - pickerScrollRow) * ENTRY_SPACING;
    }

    /** Whether entry {@code index}'s row lies inside the panel at the current scroll. */
    private boolean isEntryShown(int index) {
        int row = index / ENTRIES_PER_ROW - pickerScrollRow;
        return row >= 0 && row < VISIBLE_ENTRY_ROWS;
    }

    /** Whether the cursor is over the direction box's hit rectangle. */
    private boolean isWithinDirectionBox(int mouseX, int mouseY) {
        int x = leftPos + DIRECTION_BOX_X;
        int y = topPos + DIRECTION_BOX_Y;
        return mouseX >= x && mouseX < x + DIRECTION_BOX_WIDTH && mouseY >= y && mouseY < y + DIRECTION_BOX_HEIGHT;
    }

    /** The rule on the row slot under the cursor, or {@code null} if the cursor is elsewhere. */
    private @Nullable IFilterRuleType hoveredRowRule(int mouseX, int mouseY) {
        int rowY = topPos + ROW_Y;
        int ruleX = leftPos + RULE_X;
        // Half-open ranges: pixel ruleX + 16 already belongs outside the slot, matching the 16x16
        // icon.
        if (mouseX < ruleX || mouseX >= ruleX + ICON_SIZE || mouseY < rowY || mouseY >= rowY + ICON_SIZE) {
            return null;
        }
        return menu.getLogic().getRule(currentDirection);
    }

    /** The allele slot under the cursor, or {@code null} if the cursor is elsewhere. */
    private @Nullable AlleleTarget hoveredRowAllele(int mouseX, int mouseY) {
        int rowY = topPos + ROW_Y;
        for (int slot = 0; slot < GeneticSortingPipeMenu.ALLELE_SLOTS; slot++) {
            for (int field = 0; field < 2; field++) {
                int x = leftPos + ALLELE_X[slot][field];
                if (mouseX >= x && mouseX < x + ICON_SIZE && mouseY >= rowY && mouseY < rowY + ICON_SIZE) {
                    return new AlleleTarget(slot, field == 0);
                }
            }
        }
        return null;
    }

    /** The rule whose entry slot is under the cursor, or {@code null} if the cursor is elsewhere. */
    private @Nullable IFilterRuleType hoveredPickerRule(int mouseX, int mouseY) {
        // Must produce the same order as renderPickerPanel, or a click would pick a different rule
        // than the one drawn under the cursor.
        List<IFilterRuleType> rules = List.copyOf(IForestryApi.INSTANCE.getFilterManager().getRules());
        for (int i = 0; i < rules.size(); i++) {
            if (isWithinEntry(mouseX, mouseY, i)) {
                return rules.get(i);
            }
        }
        return null;
    }

    /** The species whose entry slot is under the cursor, or {@code null} if the cursor is elsewhere. */
    private @Nullable ISpecies<?> hoveredPickerSpecies(int mouseX, int mouseY) {
        for (int i = 0; i < discoveredSpecies.size(); i++) {
            if (isWithinEntry(mouseX, mouseY, i)) {
                return discoveredSpecies.get(i);
            }
        }
        return null;
    }

    /** Whether the cursor is over entry {@code index}'s 16x16 slot in the picker's entry grid. */
    private boolean isWithinEntry(int mouseX, int mouseY, int index) {
        int x = entryX(index);
        int y = entryY(index);
        return isEntryShown(index) && mouseX >= x && mouseX < x + ICON_SIZE && mouseY >= y && mouseY < y + ICON_SIZE;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only left (pick) and right (clear/reset) clicks are handled; anything else falls through.
        if (button != 0 && button != 1) {
            return super.mouseClicked(mouseX, mouseY, button);
        }

        // A direction click in base state cycles to the next (left) or previous (right) connected
        // direction. While a picker is open the direction box is not handled here.
        boolean picking = pickingRule || pickingAllele != null;
        // With a picker open, the direction box is not handled. Since the box does not overlap the
        // row slots or the panel, such a click falls through to super.
        if (!picking && isWithinDirectionBox((int) mouseX, (int) mouseY)) {
            playClickSound();
            // A right click steps backwards through the connected directions, any other handled
            // click steps forwards.
            currentDirection = button == 1 ? previousDirection(currentDirection) : nextDirection(currentDirection);
            return true;
        }

        // A rule-slot click: toggle the rule picker, or right-click to reset the current direction's rule.
        int rowY = topPos + ROW_Y;
        int ruleX = leftPos + RULE_X;
        // The rule slot also reacts while a picker is open. A left click closes the rule picker,
        // or switches from a species picker to the rule picker.
        if (mouseX >= ruleX && mouseX < ruleX + ICON_SIZE && mouseY >= rowY && mouseY < rowY + ICON_SIZE) {
            playClickSound();
            if (button == 1) {
                fireButton(GeneticSortingPipeMenu.ruleResetId(currentDirection));
            } else {
                toggleRulePicker();
            }
            return true;
        }

        // An allele-slot click: right-click clears the slot; with an individual on the cursor the slot is
        // set from it; otherwise the species picker is toggled for the slot.
        for (int slot = 0; slot < GeneticSortingPipeMenu.ALLELE_SLOTS; slot++) {
            for (int field = 0; field < 2; field++) {
                boolean active = field == 0;
                int x = leftPos + ALLELE_X[slot][field];
                // Allele slots stay clickable while a picker is open. A left click on another slot
                // retargets the species picker, and on the same slot it closes it.
                if (mouseX >= x && mouseX < x + ICON_SIZE && mouseY >= rowY && mouseY < rowY + ICON_SIZE) {
                    playClickSound();
                    if (button == 1) {
                        fireButton(GeneticSortingPipeMenu.alleleClearId(currentDirection, slot, active));
                    } else if (hasCarriedIndividual()) {
                        fireButton(GeneticSortingPipeMenu.alleleSetId(currentDirection, slot, active));
                    } else {
                        toggleAllelePicker(slot, active);
                    }
                    return true;
                }
            }
        }

        // Any click inside the open panel is consumed, including one that hits no entry.
        if (picking && isWithinPicker(mouseX, mouseY)) {
            return handlePickerClick(mouseX, mouseY);
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (pickingAllele == null) {
            return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        }
        // One row per notch, wheel down showing later rows, kept between the first row and the
        // last full panel.
        int rows = (discoveredSpecies.size() + ENTRIES_PER_ROW - 1) / ENTRIES_PER_ROW;
        pickerScrollRow = Math.max(0, Math.min(rows - VISIBLE_ENTRY_ROWS, pickerScrollRow - (int) Math.signum(scrollY)));
        return true;
    }

    /**
     * Advances to the next connected direction, in {@link Direction} enumeration order, wrapping.
     * Returns {@code direction} itself if no other direction is connected.
     */
    private Direction nextDirection(Direction direction) {
        Direction[] values = Direction.values();
        // The loop runs through step == values.length, so the last candidate is the direction
        // itself. If only the current direction is connected, it is returned from inside the loop.
        for (int step = 1; step <= values.length; step++) {
            Direction candidate = values[(direction.ordinal() + step) % values.length];
            if (menu.isConnected(candidate)) {
                return candidate;
            }
        }
        return direction;
    }

    /** As {@link #nextDirection}, scanning backwards — right-clicking "goes back" through the set. */
    private Direction previousDirection(Direction direction) {
        Direction[] values = Direction.values();
        for (int step = 1; step <= values.length; step++) {
            // Java's % keeps the sign of the dividend, so the length is added back before the
            // second modulo. For DOWN (ordinal 0) at step 1: (0 - 1) % 6 = -1, then (-1 + 6) % 6 =
            // 5, which is EAST.
            Direction candidate = values[((direction.ordinal() - step) % values.length + values.length) % values.length];
            if (menu.isConnected(candidate)) {
                return candidate;
            }
        }
        return direction;
    }

    /** Whether the cursor holds an individual that can be set onto an allele slot in place of the picker. */
    private boolean hasCarriedIndividual() {
        // Stacks that hold no individual give null here, and then the picker path is used instead.
        return IIndividualHandlerItem.getIndividual(menu.getCarried()) != null;
    }

    private void toggleRulePicker() {
        if (pickingRule) {
            closePicker();
        } else {
            openRulePicker();
        }
    }

    private void toggleAllelePicker(int slot, boolean active) {
        // The same slot closes the picker, and any other slot opens it for that slot.
        if (isPickingAllele(slot, active)) {
            closePicker();
        } else {
            openAllelePicker(slot, active);
        }
    }

    /** Opens the rule picker, closing any species picker and disabling the inventory slots. */
    private void openRulePicker() {
        pickingRule = true;
        pickingAllele = null;
        pickerScrollRow = 0;
        // The panel is drawn over the inventory slots, so they are disabled while it is open.
        menu.setInventorySlotsEnabled(false);
    }

    /** Opens the species picker for the given allele slot, closing any rule picker. */
    private void openAllelePicker(int slot, boolean active) {
        pickingAllele = new AlleleTarget(slot, active);
        pickingRule = false;
        pickerScrollRow = 0;
        menu.setInventorySlotsEnabled(false);
    }

    /** Closes any open picker and re-enables the inventory slots. */
    private void closePicker() {
        pickingRule = false;
        pickingAllele = null;
        // Both picker flags are cleared together, keeping the rule and species pickers mutually
        // exclusive.
        menu.setInventorySlotsEnabled(true);
    }

    /** Whether the cursor is over the picker panel. */
    private boolean isWithinPicker(double mouseX, double mouseY) {
        int panelX = leftPos + PANEL_X;
        int panelY = topPos + PANEL_Y;
        return mouseX >= panelX && mouseX < panelX + PANEL_WIDTH && mouseY >= panelY && mouseY < panelY + PANEL_HEIGHT;
    }

    /**
     * Handles a click inside the picker panel: closes the picker and fires the button id for the chosen
     * rule or species. A click on the panel that hits no entry is swallowed.
     */
    private boolean handlePickerClick(double mouseX, double mouseY) {
        if (pickingRule) {
            IFilterRuleType hit = hoveredPickerRule((int) mouseX, (int) mouseY);
            // A miss leaves the picker open.
            if (hit == null) {
                return true;
            }
            // A rule's position in the picker grid is not its id. The button id carries the filter
            // manager's own id for the rule.
            int ruleIndex = IForestryApi.INSTANCE.getFilterManager().getId(hit);
            playClickSound();
            closePicker();
            fireButton(GeneticSortingPipeMenu.ruleSelectId(currentDirection, ruleIndex));
            return true;
        }

        // Reached only with the species picker open, because picking is true and pickingRule is
        // false.
        ISpecies<?> hit = hoveredPickerSpecies((int) mouseX, (int) mouseY);
        if (hit == null) {
            return true;
        }
        // Keep the target before closePicker() sets pickingAllele to null, because the button id
        // below still needs its slot and field.
        AlleleTarget target = pickingAllele;
        int speciesIndex = GeneticSortingPipeMenu.speciesIndex(hit);
        playClickSound();
        closePicker();
        fireButton(GeneticSortingPipeMenu.alleleSpeciesId(currentDirection, target.slot(), target.active(),
                speciesIndex));
        return true;
    }

    /**
     * Applies a button click locally via {@link GeneticSortingPipeMenu#clickMenuButton} and, if it was
     * accepted, forwards it to the server with {@code handleInventoryButtonClick}.
     */
    private void fireButton(int id) {
        // The click is applied to the client-side menu first. It is sent to the server only if the
        // menu accepted the id there.
        if (menu.clickMenuButton(minecraft.player, id)) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
        }
    }

    /** Plays the standard UI click sound. */
    private void playClickSound() {
        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
    }
}
