/*
 * Tests for drones in the socket of a socketed glass tube: putting them in with a right-click,
 * taking them back with a left-click on the socket face, moving them with shift-clicks in the
 * tube's menu, and the ageing of the active drone. Each test boots a fresh TestGame and places one
 * tube at POS through setUp. It then reads the socket container's slots directly, treating slot 0
 * as the active drone and later slots as the buffer. held and health read results from the
 * player's inventory and from a drone stack.
 */
package com.brivarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import forestry.api.apiculture.genetics.BeeLifeStage;
import forestry.api.core.genetics.IIndividualLiving;
import forestry.api.core.genetics.capability.IIndividualHandlerItem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class SocketDronesTest {
    private static final BlockPos POS = new BlockPos(0, 64, 0);

    private static ItemStack drone(String id, int count) {
        return TestGame.bee(id, BeeLifeStage.DRONE, count);
    }

    /**
     * Sums the counts of the non-empty stacks in the player's main inventory list whose
     * individual's species id equals id. For example, one stack of 2 and one of 1 give 3.
     */
    private static int held(TestGame game, String id) {
        return game.player.getInventory().items.stream()
                .filter(s -> !s.isEmpty() && IIndividualHandlerItem.getIndividual(s).getSpecies().id().toString().equals(id))
                .mapToInt(ItemStack::getCount).sum();
    }

    private static int health(ItemStack stack) {
        return ((IIndividualLiving) IIndividualHandlerItem.getIndividual(stack)).getHealth();
    }

    /**
     * Places the tube by clicking the top of the stone under POS, then returns the socket
     * container that the assertions inspect slot by slot.
     */
    private static SimpleContainer setUp(TestGame game) {
        game.place(Beeline.SOCKETED_GLASS_TUBE_ITEM.get(), POS);
        return game.blockEntity(POS, SocketedGlassTubeBlockEntity.class).getSocketContainer();
    }

    @Test
    void rightClickInsertsLeftClickTakesBack() {
        TestGame game = new TestGame();
        SimpleContainer socket = setUp(game);
        game.hold(drone("extrabees:excited", 3));
        game.clickSocket(POS);
        game.clickSocket(POS);
        // After the two clicks, the three drones are split into 1 active drone in slot 0 and 2
        // buffered drones in slot 1, and none are left in hand.
        assertEquals(1, socket.getItem(0).getCount());
        assertEquals(2, socket.getItem(1).getCount());
        assertEquals(0, held(game, "extrabees:excited"));
        // Another species is refused: the click opens the menu instead.
        game.hold(drone("forestry:forest", 2));
        game.clickSocket(POS);
        assertEquals(2, held(game, "forestry:forest"));
        assertInstanceOf(SocketedGlassTubeScreen.class, game.mc.screen);
        // Closes the menu the refused click opened, so the left clicks that follow reach the game
        // mode.
        game.mc.setScreen(null);

        // A drone of another species takes nothing and leaves the click to mine as usual.
        assertTrue(game.mc.gameMode.startDestroyBlock(POS, Direction.UP));
        // The refused left click moved nothing: 1 + 2 drones are still in the socket.
        assertEquals(3, socket.getItem(0).getCount() + socket.getItem(1).getCount());
        // A left click on another face is no socket click.
        game.hold(ItemStack.EMPTY);
        assertTrue(game.mc.gameMode.startDestroyBlock(POS, Direction.NORTH));
        // An empty hand takes the active drone only; then nothing is left for it.
        assertFalse(game.mc.gameMode.startDestroyBlock(POS, Direction.UP));
        // Only the single active drone came out. The 2 in the buffer stay.
        assertEquals(1, held(game, "extrabees:excited"));
        assertTrue(socket.getItem(0).isEmpty());
        game.hold(ItemStack.EMPTY); // the taken drone had come into the empty hand
        // With slot 0 now empty, an empty hand finds nothing to take, so the click goes on to
        // mining and the buffer keeps its 2.
        assertTrue(game.mc.gameMode.startDestroyBlock(POS, Direction.UP));
        assertEquals(2, socket.getItem(1).getCount());
        // A held drone of the socket's species takes every slot of it.
        game.hold(drone("extrabees:excited", 1));
        assertFalse(game.mc.gameMode.startDestroyBlock(POS, Direction.UP));
        // The 1 drone already held plus the 2 taken from the buffer.
        assertEquals(1 + 2, held(game, "extrabees:excited"));
        for (int slot = 0; slot < 4; slot++) assertTrue(socket.getItem(slot).isEmpty());
    }

    @Test
    void shiftClickInTheMenuMovesDrones() {
        TestGame game = new TestGame();
        SimpleContainer socket = setUp(game);
        game.hold(drone("extrabees:excited", 1));
        game.clickSocket(POS);
        game.player.getInventory().setItem(1, drone("extrabees:excited", 5));
        game.hold(ItemStack.EMPTY);
        game.clickSocket(POS);
        game.sneak(true);
        // Hotbar slot 1 sits one 18 px step right of the first slot at x 8. The +1 puts the point
        // just inside the slot.
        game.clickScreen(8 + 18 + 1, 166 + 1, 0); // hotbar slot 1
        // All 5 drones from hotbar slot 1 went into buffer slot 1, next to the active drone in
        // slot 0.
        assertEquals(5, socket.getItem(1).getCount());
        game.clickScreen(64 + 1, 39 + 1, 0); // the active slot
        assertTrue(socket.getItem(0).isEmpty());
        // Only the one active drone returned to the inventory. The 5 buffered drones stayed in the
        // socket.
        assertEquals(1, held(game, "extrabees:excited"));
    }

    @Test
    void activeDroneAgesEvery550TicksAndADeadOneIsReplacedFromTheBuffer() {
        TestGame game = new TestGame();
        SimpleContainer socket = setUp(game);
        ItemStack old = drone("extrabees:excited", 1);
        IIndividualLiving bee = (IIndividualLiving) IIndividualHandlerItem.getIndividual(old);
        bee.setHealth(2);
        // The socket receives the stack, so the lowered health must be written onto it before the
        // click.
        bee.saveToStack(old);
        game.hold(old);
        game.clickSocket(POS);
        game.hold(drone("extrabees:excited", 2));
        game.clickSocket(POS);
        game.tick(549);
        // After 549 ticks the active drone has not aged yet. The step comes on tick 550.
        assertEquals(2, health(socket.getItem(0)));
        game.tick(1);
        assertEquals(1, health(socket.getItem(0)));
        game.tick(550);
        // A second 550-tick step takes health 1 to 0. A buffered drone then replaces the active
        // one, at the 40 health this test expects, and the buffer drops from 2 to 1.
        assertEquals(40, health(socket.getItem(0)));
        assertEquals(1, socket.getItem(1).getCount());
    }
}
