/*
 * Tests the genetic sorting pipe's screen from the client side and its menu from the server side.
 * openOnEast builds one world: a pipe on a chest, with chests north and east. It registers the
 * given species with the player's breeding tracker and then clicks the pipe's east face to open
 * the screen. The first test clicks window points and rendered picker entries, then reads the
 * effect back from the pipe's FilterLogic. The second test calls the menu's clickMenuButton
 * directly with encoded button ids and checks that refused ids change neither rule nor filter.
 */
package com.brivarix;

import static org.junit.jupiter.api.Assertions.*;

import forestry.api.apiculture.genetics.BeeLifeStage;
import forestry.api.core.HumidityType;
import forestry.api.core.TemperatureType;
import forestry.api.core.ToleranceType;
import forestry.api.core.genetics.IBreedingTracker;
import forestry.api.core.genetics.ISpecies;
import forestry.api.core.genetics.capability.IIndividualHandlerItem;
import forestry.core.content.sorting.DefaultFilterRuleType;
import forestry.core.content.sorting.FilterLogic;
import forestry.core.genetics.BeeSpeciesType;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class GeneticSortingPipeScreenTest {
    /**
     * At y 65, so the chest placed below it sits at y 64.
     */
    private static final BlockPos PIPE = new BlockPos(0, 65, 0);
    private static final Direction N = Direction.NORTH;
    // Window-relative points: direction box, rule slot, allele slots (pair 0 and pair 1, active).
    private static final int[] DIR = {5, 5}, RULE = {30, 12}, ALLELE0 = {52, 12}, ALLELE1 = {94, 12};

    /** A pipe on a chest, chests north and east; the player, having discovered these, clicks its east face. */
    private static TestGame openOnEast(ISpecies<?>... discovered) {
        TestGame game = new TestGame();
        // Species are registered before the screen opens, because the picker lists whatever the
        // tracker has discovered at that point.
        for (ISpecies<?> species : discovered) tracker(game).registerSpecies(species);
        game.place(Items.CHEST, PIPE.below()).place(Beeline.GENETIC_SORTING_PIPE_ITEM.get(), PIPE)
                .place(Items.CHEST, PIPE.north()).place(Items.CHEST, PIPE.east());
        game.tick(1);
        // The hit point lies on the block's east side (x 1.0), so the screen opens showing the
        // east face.
        game.click(PIPE, 1.0, 0.5, 0.5, Direction.EAST);
        assertInstanceOf(GeneticSortingPipeScreen.class, game.mc.screen);
        return game;
    }

    private static void click(TestGame game, int[] at, int button) {
        game.clickScreen(at[0], at[1], button);
    }

    private static String directionShown(TestGame game) {
        // Renders with the mouse over the direction box, then reads the first line of the first
        // tooltip drawn; that line is the face name.
        return game.renderScreen(DIR[0], DIR[1]).draws(GuiGraphics.Tooltip.class).get(0).lines().get(0);
    }

    private static IBreedingTracker tracker(TestGame game) {
        // The forest species only serves to reach its species type; the tracker belongs to this
        // player in this level, so registering here and listing in the screen read the same data.
        return GeneticSortingPipeTest.species("forestry:forest").getType().getBreedingTracker(game.level, game.player.getGameProfile());
    }

    private static FilterLogic logic(TestGame game) {
        // Tests read rules and genome filters straight from the pipe's FilterLogic, not from the
        // screen.
        return game.blockEntity(PIPE, GeneticSortingPipeBlockEntity.class).getLogic();
    }

    private static void carry(TestGame game, ItemStack stack) {
        game.player.containerMenu.setCarried(stack);
        // Syncs the inventory so the next screen click sees the carried stack.
        game.mc.gameMode.syncInventory();
    }

    @Test
    void pipeScreenOpensOnTheClickedFaceAndSetsThatFacesFilters() {
        ISpecies<?> forest = GeneticSortingPipeTest.species("forestry:forest");
        ISpecies<?> valiant = GeneticSortingPipeTest.species("forestry:valiant");
        TestGame game = openOnEast(valiant);
        FilterLogic logic = logic(game);
        assertEquals("East", directionShown(game));
        // The cycle visits only connected faces: left click from East goes to Down, and two right
        // clicks step back from Down to East and then to North.
        click(game, DIR, 0);
        assertEquals("Down", directionShown(game), "left click: next connected face");
        click(game, DIR, 1);
        click(game, DIR, 1);
        assertEquals("North", directionShown(game), "right click: previous connected face");

        click(game, RULE, 0);
        // Picker entries are 16 wide starting at x 16, so the fifth (index 4) begins at 80; the
        // extra 4 lands inside it, at 84.
        click(game, new int[] {16 + 4 * 16 + 4, 46}, 0); // fifth picker entry: DRONE
        assertEquals(DefaultFilterRuleType.DRONE, logic.getRule(N));
        // The rule was set only on the face being shown, so East keeps its default.
        assertEquals(DefaultFilterRuleType.ANYTHING, logic.getRule(Direction.EAST));
        // A right click on the rule slot closes the face instead of opening the picker.
        click(game, RULE, 1);
        assertEquals(DefaultFilterRuleType.CLOSED, logic.getRule(N));

        carry(game, forest.createStack(BeeLifeStage.DRONE));
        // With a drone carried, a click on allele slot 0 takes that drone's species as the active
        // filter of pair 0.
        click(game, ALLELE0, 0);
        assertEquals(forest, logic.getGenomeFilter(N, 0, true));
        // Emptying the hand lets the next slot click open the species picker.
        carry(game, ItemStack.EMPTY);

        click(game, ALLELE1, 0);
        var screen = (GeneticSortingPipeScreen) game.mc.screen;
        List<GuiGraphics.Item> entries = game.renderScreen(0, 0).draws(GuiGraphics.Item.class).stream()
                .filter(i -> i.y() >= screen.getGuiTop() + 42).toList();
        assertEquals(Set.copyOf(tracker(game).getDiscoveredSpecies()), entries.stream()
                .map(i -> IIndividualHandlerItem.getIndividual(i.stack()).getSpecies().id()).collect(Collectors.toSet()),
                "only discovered species are listed");
        GuiGraphics.Item entry = entries.stream()
                .filter(i -> IIndividualHandlerItem.getIndividual(i.stack()).getSpecies() == valiant).findFirst().get();
        // Clicks 4 pixels inside the entry's top-left corner.
        screen.mouseClicked(entry.x() + 4, entry.y() + 4, 0);
        assertEquals(valiant, logic.getGenomeFilter(N, 1, true));

        // A right click clears only pair 1; pair 0 still holds forest.
        click(game, ALLELE1, 1);
        assertNull(logic.getGenomeFilter(N, 1, true));
        assertEquals(forest, logic.getGenomeFilter(N, 0, true));

        // 44 more discovered species, as other bee mods add, put Zombified, last by name, past the
        // panel's five rows of nine: it is picked once the wheel scrolls down a row.
        ISpecies<?> zombified = GeneticSortingPipeTest.species("forestry:zombified");
        tracker(game).registerSpecies(zombified);
        for (int i = 0; i < 44; i++) {
            // Each added species sits in its own namespace with a numbered path and display name.
            tracker(game).registerSpecies(BeeSpeciesType.INSTANCE.register(ResourceLocation.fromNamespaceAndPath("otherbees", "other" + i),
                    "Other " + i, HumidityType.NORMAL, TemperatureType.NORMAL, ToleranceType.NONE, ToleranceType.NONE, 40));
        }
        // Closing and clicking the east face again rebuilds the screen, so the picker includes the
        // new species, and the face shown is now East.
        game.mc.setScreen(null);
        game.click(PIPE, 1.0, 0.5, 0.5, Direction.EAST);
        click(game, ALLELE0, 0);
        pick(game, zombified);
        // Before scrolling, Zombified is not drawn, so pick clicks nothing and the filter stays
        // empty.
        assertNull(logic.getGenomeFilter(Direction.EAST, 0, true));
        // A vertical amount of -1 scrolls down by one row.
        game.mc.screen.mouseScrolled(0, 0, 0, -1);
        pick(game, zombified);
        assertEquals(zombified, logic.getGenomeFilter(Direction.EAST, 0, true));
    }

    /** Clicks the species' entry where the open picker draws it, if it is drawn. */
    private static void pick(TestGame game, ISpecies<?> species) {
        var screen = (GeneticSortingPipeScreen) game.mc.screen;
        game.renderScreen(0, 0).draws(GuiGraphics.Item.class).stream()
                .filter(i -> i.y() >= screen.getGuiTop() + 42 && IIndividualHandlerItem.getIndividual(i.stack()).getSpecies() == species)
                .findFirst().ifPresent(i -> screen.mouseClicked(i.x() + 4, i.y() + 4, 0));
    }

    @Test
    void serverRefusesUndiscoveredSpeciesAndUnknownRules() {
        // No species are registered, so the tracker holds only what it starts with.
        TestGame game = openOnEast();
        var menu = (GeneticSortingPipeMenu) game.player.containerMenu;
        Direction e = Direction.EAST;
        // Finds the menu index of the first species the tracker has not discovered; getAsInt
        // throws if every species is discovered.
        int undiscovered = GeneticSortingPipeTest.species("forestry:forest").getType().getAllSpecies().stream()
                .filter(s -> !tracker(game).getDiscoveredSpecies().contains(s.id()))
                .mapToInt(GeneticSortingPipeMenu::speciesIndex).findFirst().getAsInt();
        // The id encodes the east face, pair 0, the active allele and that species index; the
        // server returns false to refuse it.
        assertFalse(menu.clickMenuButton(game.player, GeneticSortingPipeMenu.alleleSpeciesId(e, 0, true, undiscovered)));
        // Rule index 40 is refused.
        assertFalse(menu.clickMenuButton(game.player, GeneticSortingPipeMenu.ruleSelectId(e, 40)));
        // After both refusals the east face keeps its empty filter and its ANYTHING rule.
        assertNull(logic(game).getGenomeFilter(e, 0, true));
        assertEquals(DefaultFilterRuleType.ANYTHING, logic(game).getRule(e));
    }
}
