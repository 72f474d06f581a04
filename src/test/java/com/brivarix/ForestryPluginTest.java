/*
 * Checks the mod's Forestry side against a fresh TestGame in each test. It confirms that the
 * plugin is discovered and registers the rock hive with its drops and two species. It checks that
 * the rock hive is placed only beside a cave wall in an accepted biome and climate. It checks that
 * lightning turns carried conductive bees electrified on the server only, and that electrified
 * bees will not mate. Finally, it checks that hive frames set the housing's modifiers and break
 * once their durability runs out.
 */
package com.brivarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import forestry.api.apiculture.genetics.BeeLifeStage;
import forestry.api.core.HumidityType;
import forestry.api.core.TemperatureType;
import forestry.api.core.genetics.ILifeStage;
import forestry.api.core.genetics.capability.IIndividualHandlerItem;
import forestry.core.ForestryApiculture;
import forestry.core.apiculture.BeeHousing;
import forestry.core.genetics.BeeSpeciesType;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityStruckByLightningEvent;

import org.junit.jupiter.api.Test;

class ForestryPluginTest {
    /**
     * Id shared by the rock hive and the species of its main drop.
     */
    private static final ResourceLocation ROCK = ResourceLocation.fromNamespaceAndPath("extrabees", "rock");

    private static ResourceLocation speciesOf(ItemStack stack) {
        return IIndividualHandlerItem.getIndividual(stack).getSpecies().id();
    }

    /**
     * Species is compared by id, life stage by identity, and count exactly.
     */
    private static void assertBees(String species, ILifeStage stage, int count, ItemStack stack) {
        assertEquals(ResourceLocation.parse(species), speciesOf(stack));
        assertSame(stage, IIndividualHandlerItem.getLifeStage(stack));
        assertEquals(count, stack.getCount());
    }

    @Test
    void pluginIsFoundAndRegistersTheRockHiveAndItsSpecies() {
        // The instance is not used; it is built only for its setup, which the registry queries
        // below rely on.
        new TestGame();
        assertTrue(ForestryApiculture.getPlugins().stream().anyMatch(BeelinePlugin.class::isInstance));

        ForestryApiculture.Hive hive = ForestryApiculture.getHive(ROCK);
        assertSame(RockHiveDefinition.INSTANCE, hive.definition);
        assertEquals(3.0f, hive.getGenerationChance());
        List<ForestryApiculture.Drop> drops = hive.getDrops();
        assertEquals(2, drops.size());
        // The first drop has a 0.80 chance of rock bees, 0.70 of them ignoble; the second has a
        // 0.03 chance of valiant bees.
        assertEquals(0.80, drops.get(0).chance());
        assertEquals(ROCK, drops.get(0).species());
        assertEquals(0.70f, drops.get(0).ignobleShare());
        assertEquals(0.03, drops.get(1).chance());
        assertEquals(ResourceLocation.fromNamespaceAndPath("forestry", "valiant"), drops.get(1).species());
        for (ForestryApiculture.Drop drop : drops) {
            // extraItems is a supplier, and each drop must yield exactly one stone comb.
            List<ItemStack> extra = drop.extraItems().get();
            assertEquals(1, extra.size());
            assertTrue(extra.get(0).is(Beeline.STONE_COMB.get()) && extra.get(0).getCount() == 1);
        }

        List<ResourceLocation> species = List.of(ResourceLocation.parse("beeline:conductive"),
                ResourceLocation.parse("beeline:electrified"));
        // Order matters: conductive comes first, then electrified.
        assertEquals(species, ForestryApiculture.getPluginSpecies());
        // Each species' first product is its own honeycomb.
        assertTrue(BeeSpeciesType.INSTANCE.getSpeciesSafe(species.get(0)).getProducts().get(0).stack()
                .is(Beeline.CONDUCTIVE_HONEYCOMB.get()));
        assertTrue(BeeSpeciesType.INSTANCE.getSpeciesSafe(species.get(1)).getProducts().get(0).stack()
                .is(Beeline.ELECTRIFIED_HONEYCOMB.get()));
    }

    @Test
    void rockHiveGeneratesInCaveWallsOfFittingClimate() {
        TestGame game = new TestGame();
        ServerLevel level = game.level;
        var rock = ForestryApiculture.getHive(ROCK).definition;

        // A stone wall beside air at y 10: the hive goes into that air block.
        level.setBlockAndUpdate(new BlockPos(201, 10, 200), Blocks.STONE.defaultBlockState());
        // The column at x 200, z 200 is scanned from the bottom up; y 10 is the first air block
        // with a horizontal anchor neighbour, the stone at x 201.
        BlockPos placed = ForestryApiculture.generateHive(level, level.random, 200, 200, rock);
        assertEquals(new BlockPos(200, 10, 200), placed);
        assertTrue(level.getBlockState(placed).is(Beeline.ROCK_HIVE.get()));

        // No cave wall: stone only above/below, a non-anchor block beside.
        level.setBlockAndUpdate(new BlockPos(300, 9, 300), Blocks.STONE.defaultBlockState());
        // The stone at y 9 lies in the column itself, so it is only ever above or below a
        // candidate, and vertical neighbours are not checked; the slime block beside y 12 is not
        // an anchor, so no y qualifies.
        level.setBlockAndUpdate(new BlockPos(301, 12, 300), Blocks.SLIME_BLOCK.defaultBlockState());
        assertNull(ForestryApiculture.generateHive(level, level.random, 300, 300, rock));

        // The nether's biome is refused, even with a cave wall.
        ServerLevel nether = game.mc.getSingleplayerServer().getLevel(Level.NETHER);
        nether.setBlockAndUpdate(new BlockPos(1, 10, 0), Blocks.STONE.defaultBlockState());
        // The cave wall at x 1 beside (0, 10, 0) would qualify, so the null comes from the biome.
        assertNull(ForestryApiculture.generateHive(nether, nether.random, 0, 0, rock));
        assertTrue(rock.isGoodBiome(Biomes.PLAINS));
        assertFalse(rock.isGoodBiome(Biomes.THE_END));
        assertFalse(rock.isGoodBiome(Biomes.NETHER_WASTES));

        // Rock bees: arid with humidity tolerance up 1, normal temperature with tolerance both 1.
        for (HumidityType humidity : HumidityType.values()) {
            // Every humidity except DAMP is accepted.
            assertEquals(humidity != HumidityType.DAMP, rock.isGoodHumidity(humidity), humidity.name());
        }
        for (TemperatureType temperature : TemperatureType.values()) {
            // Exactly COLD, NORMAL and WARM are accepted; every other temperature fails.
            boolean good = temperature == TemperatureType.COLD || temperature == TemperatureType.NORMAL
                    || temperature == TemperatureType.WARM;
            assertEquals(good, rock.isGoodTemperature(temperature), temperature.name());
        }
        // A refused climate places nothing.
        level.setBlockAndUpdate(new BlockPos(401, 10, 400), Blocks.STONE.defaultBlockState());
        // With a wall at x 401, the spot (400, 10, 400) would qualify, but DAMP humidity is
        // refused, so nothing is placed and the air stays.
        assertNull(ForestryApiculture.generateHive(level, level.random, 400, 400, rock, HumidityType.DAMP, null));
        assertTrue(level.getBlockState(new BlockPos(400, 10, 400)).isAir());
    }

    @Test
    void lightningElectrifiesCarriedConductiveBeesAndElectrifiedBeesDoNotMate() {
        TestGame game = new TestGame();
        var inventory = game.player.getInventory();
        // Server side: five conductive drones in slot 3, two forest drones in slot 4, and a
        // conductive princess in the offhand; client side: one conductive drone in slot 3.
        inventory.items.set(3, TestGame.bee("beeline:conductive", BeeLifeStage.DRONE, 5));
        inventory.items.set(4, TestGame.bee("forestry:forest", BeeLifeStage.DRONE, 2));
        inventory.offhand.set(0, TestGame.bee("beeline:conductive", BeeLifeStage.PRINCESS, 1));
        Player client = game.mc.player;
        client.getInventory().items.set(3, TestGame.bee("beeline:conductive", BeeLifeStage.DRONE, 1));

        // The same kind of event reaches both the server player and the client player.
        NeoForge.EVENT_BUS.post(new EntityStruckByLightningEvent(game.player, new LightningBolt(game.level)));
        NeoForge.EVENT_BUS.post(new EntityStruckByLightningEvent(client, new LightningBolt(client.level())));

        // Conversion keeps life stage and count, reaches the offhand as well, and leaves other
        // species alone.
        assertBees("beeline:electrified", BeeLifeStage.DRONE, 5, inventory.items.get(3));
        assertBees("beeline:electrified", BeeLifeStage.PRINCESS, 1, inventory.offhand.get(0));
        assertBees("forestry:forest", BeeLifeStage.DRONE, 2, inventory.items.get(4));
        // The client side converts nothing; the server's change reaches it by sync.
        assertBees("beeline:conductive", BeeLifeStage.DRONE, 1, client.getInventory().items.get(3));

        // An electrified princess or drone does not mate; a conductive pair does.
        BeeHousing housing = new BeeHousing(game.level, BlockPos.ZERO, 0);
        // With the electrified princess from the offhand as queen and a conductive drone, mating
        // fails and she stays a princess.
        housing.setQueen(inventory.offhand.get(0));
        housing.setDrone(TestGame.bee("beeline:conductive", BeeLifeStage.DRONE, 1));
        assertFalse(housing.tryMate());
        assertSame(BeeLifeStage.PRINCESS, IIndividualHandlerItem.getLifeStage(housing.getQueen()));
        housing.setQueen(TestGame.bee("beeline:conductive", BeeLifeStage.PRINCESS, 1));
        // A conductive princess with one electrified drone taken from slot 3 fails to mate too.
        housing.setDrone(inventory.items.get(3).copyWithCount(1));
        assertFalse(housing.tryMate());
        housing.setDrone(TestGame.bee("beeline:conductive", BeeLifeStage.DRONE, 1));
        // Only the all-conductive pair mates.
        assertTrue(housing.tryMate());
    }

    @Test
    void hiveFramesModifyTheHousingAndWearOut() {
        TestGame game = new TestGame();
        BeeHousing housing = new BeeHousing(game.level, BlockPos.ZERO, 2);
        var genome = BeeSpeciesType.INSTANCE.getSpeciesSafe(ResourceLocation.parse("forestry:forest")).getDefaultGenome();
        housing.frames.set(0, new ItemStack(Beeline.CHOCOLATE_FRAME.get()));
        // With only the chocolate frame fitted, the housing's production, lifespan and mutation
        // modifiers are 1.5, 0.75 and 1.0.
        assertEquals(List.of(1.5f, 0.75f, 1.0f), List.of(housing.getProductionModifier(genome),
                housing.getLifespanModifier(genome), housing.getMutationModifier(genome)));
        housing.frames.set(0, new ItemStack(Beeline.SOUL_FRAME.get()));
        // Swapping in the soul frame gives 0.25, 0.75 and 1.5.
        assertEquals(List.of(0.25f, 0.75f, 1.5f), List.of(housing.getProductionModifier(genome),
                housing.getLifespanModifier(genome), housing.getMutationModifier(genome)));

        // Each work cycle wears both frames by 1: the soul frame breaks on its 80th use, chocolate on its 240th.
        housing.frames.set(1, new ItemStack(Beeline.CHOCOLATE_FRAME.get()));
        // A frame turns empty once its damage reaches max damage: the soul frame is still there at
        // damage 79 after cycle 79 and gone at 80 after cycle 80, while the chocolate frame lasts
        // until cycle 240.
        for (int cycle = 1; cycle <= 240; cycle++) {
            housing.setQueen(TestGame.bee("forestry:forest", BeeLifeStage.QUEEN, 1));
            housing.workCycle(1);
            assertEquals(cycle >= 80, housing.frames.get(0).isEmpty(), "soul frame after " + cycle);
            assertEquals(cycle >= 240, housing.frames.get(1).isEmpty(), "chocolate frame after " + cycle);
        }
    }
}
