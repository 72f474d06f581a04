/*
 * Renders the socketed tube's menu into the recording GuiGraphics and checks what it drew. texts,
 * tooltips and blits pull the drawn strings, tooltip lines and texture draws out of that record.
 * One long test follows one tube. First an Excited drone's lifespan bar, relocate tooltip and info
 * ledger are checked. Then an Ended drone's link ledgers are checked through the no-link,
 * connected, frequency-in-use and unreachable states.
 */
package com.brivarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import forestry.api.apiculture.genetics.BeeLifeStage;
import forestry.api.core.genetics.IIndividualLiving;
import forestry.api.core.genetics.capability.IIndividualHandlerItem;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

class SocketedScreenTest {
    /**
     * Click point 4 px inside a closed left ledger: 38 - 24 + 4 = 18. The right one is mirrored
     * from the 176 px window edge: 176 - 38 + 4 = 142.
     */
    private static final int LEFT_LEDGER_X = 38 - 24 + 4; // closed left ledgers end at x 38
    private static final int RIGHT_LEDGER_X = 176 - 38 + 4;

    private static String texts(GuiGraphics g) {
        return g.draws(GuiGraphics.Text.class).stream().map(GuiGraphics.Text::text).collect(Collectors.joining(" "));
    }

    private static String tooltips(GuiGraphics g) {
        return g.draws(GuiGraphics.Tooltip.class).stream().flatMap(t -> t.lines().stream()).collect(Collectors.joining(" "));
    }

    /**
     * Matches on the end of the texture path, so one texture can be picked out of all blits.
     */
    private static List<GuiGraphics.Blit> blits(GuiGraphics g, String texture) {
        return g.draws(GuiGraphics.Blit.class).stream().filter(b -> b.texture().getPath().endsWith(texture)).toList();
    }

    @Test
    void socketScreenShowsBackgroundLifespanLedgersAndRelocateTooltip() {
        TestGame game = new TestGame();
        BlockPos chest = new BlockPos(20, 64, 0);
        BlockPos pos = chest.east();
        game.place(Items.CHEST, chest).place(Beeline.SOCKETED_GLASS_TUBE_ITEM.get(), pos);
        ItemStack drone = TestGame.bee("extrabees:excited", BeeLifeStage.DRONE, 1);
        IIndividualLiving bee = (IIndividualLiving) IIndividualHandlerItem.getIndividual(drone);
        bee.setHealth(30);
        bee.saveToStack(drone);
        game.hold(drone);
        game.clickSocket(pos);
        // The second click opens the menu that renderScreen draws and that the cast in the bar
        // check relies on.
        game.clickSocket(pos);

        // Plain background; a 30/40 drone fills 75% of the 46 px bar, from the bottom.
        GuiGraphics g = game.renderScreen(0, 0);
        // The plain background is two blits from socket_background.png, 176 and 12 px wide. The 4
        // px wide blit from the same texture is the bar.
        assertEquals(2, blits(g, "/socket_background.png").stream().filter(b -> b.width() == 176 || b.width() == 12).count());
        GuiGraphics.Blit bar = blits(g, "/socket_background.png").stream().filter(b -> b.width() == 4).findFirst().orElseThrow();
        // 30 / 40 of 46 px is 34.5, drawn as 34.
        assertEquals(34, bar.height());
        // The bar starts 12 px below its top at 37 (46 - 34 = 12 empty), so it fills from the
        // bottom.
        assertEquals(((SocketedGlassTubeScreen) game.mc.screen).getGuiTop() + 37 + 12, bar.y());
        // With the screen open, the drone ages a step (30 to 29 health) and the bar follows.
        game.tick(550);
        // Health 29 gives 29 / 40 * 46 = 33.35, drawn as 33, and the open screen already shows it.
        assertEquals(33, blits(game.renderScreen(0, 0), "/socket_background.png").stream()
                .filter(b -> b.width() == 4).findFirst().orElseThrow().height());
        // The relocate tooltip names the next face of an east-west run: south.
        assertTrue(tooltips(game.renderScreen(85 + 6, 54 + 6)).contains("Relocate Socket: south"));
        // The info ledger, opened, tells the species' effect.
        game.clickScreen(RIGHT_LEDGER_X, 18 + 4, 0);
        String info = texts(game.renderScreen(0, 0));
        assertTrue(info.contains("Excited drone"), info);
        assertTrue(info.contains("The Excited drone is an extremely fast worker. It seems to have a 2x effect"), info);
        game.mc.setScreen(null);

        // An Ended drone: ender background and the no-link error, translated.
        game.hold(ItemStack.EMPTY);
        game.mc.gameMode.startDestroyBlock(pos, Direction.UP);
        game.hold(TestGame.bee("forestry:ended", BeeLifeStage.DRONE, 1));
        game.clickSocket(pos);
        game.clickSocket(pos);
        g = game.renderScreen(LEFT_LEDGER_X, 18 + 4);
        // Exactly one full-width background blit comes from the ender texture.
        assertEquals(1, blits(g, "/ender_socket_background.png").stream().filter(b -> b.width() == 176).count());
        // With the mouse over the first left ledger, its tooltip is the only tooltip drawn.
        assertEquals("No Link", tooltips(g));
        game.clickScreen(LEFT_LEDGER_X, 18 + 4, 0);
        assertTrue(texts(game.renderScreen(0, 0)).contains("No Link Set the same two link keys"));
        EnderLinkTest.setKey(game, 0, Items.ENDER_PEARL);
        EnderLinkTest.setKey(game, 1, Items.STONE);
        game.mc.setScreen(null);

        // Paired with a nether tube: the connected ledger names dimension and coordinates.
        EnderLinkTest.netherTube(game, new BlockPos(-30, 50, 12), Items.ENDER_PEARL, Items.STONE);
        game.clickSocket(pos);
        game.clickScreen(LEFT_LEDGER_X, 18 + 4, 0);
        assertTrue(texts(game.renderScreen(0, 0)).contains("Connected Paired to socket in The Nether at -30, 50, 12."));
        game.mc.setScreen(null);

        // A third tube with the keys shows the frequency in use.
        EnderLinkTest.linkedTube(game, pos.offset(0, 0, 6), Items.ENDER_PEARL, Items.STONE);
        // The menu opened is the third tube's, and it shares the pair's keys.
        game.clickSocket(pos.offset(0, 0, 6));
        assertEquals("Frequency In Use", tooltips(game.renderScreen(LEFT_LEDGER_X, 18 + 4)));
        game.mc.setScreen(null);

        // The partner's chunk unloaded while items wait: the unreachable ledger, with the red X, under the connected one.
        game.mc.getSingleplayerServer().getLevel(Level.NETHER).setChunkLoaded(new ChunkPos(new BlockPos(-30, 50, 12)), false);
        game.chest(chest).setItem(0, new ItemStack(Items.COBBLESTONE, 2));
        game.blockEntity(pos, SocketedGlassTubeBlockEntity.class)
                .setConnectionRole(Direction.WEST, GlassTubeBlockEntity.ConnectionRole.OUTPUT, game.level, pos);
        // Two cobblestone are pulled from the chest while the partner's chunk is unloaded, so
        // items are waiting on the link.
        game.tickPowered(20, pos);
        game.clickSocket(pos);
        // The unreachable ledger is the second on the left, one 24 px ledger below the connected
        // one.
        g = game.renderScreen(LEFT_LEDGER_X, 18 + 24 + 4);
        assertEquals("Link Unreachable", tooltips(g));
        // The red X is a single blit from the junction priority elements texture.
        assertEquals(1, blits(g, "junction_priority/elements.png").size());
    }
}
