/*
 * Describes one Forestry hive tied to the rock species id: where it may generate, which block it
 * places and which climates suit it. Placement is handled by a cave-wall placement built from a
 * block tag. Biomes pass unless tagged as Nether or End. Humidity and temperature checks look up
 * the species by id on each call and compare against its base climate, widened by the tolerance
 * from its default genome. Those checks therefore rely on the species being resolvable by then.
 * The single shared INSTANCE is what the plugin registers.
 */
package com.brivarix;

import forestry.api.apiculture.genetics.IBeeSpecies;
import forestry.api.apiculture.hives.IHiveDefinition;
import forestry.api.apiculture.hives.IHivePlacement;
import forestry.api.core.HumidityType;
import forestry.api.core.TemperatureType;
import forestry.api.core.ToleranceType;
import forestry.api.core.genetics.ClimateHelper;
import forestry.api.core.genetics.alleles.BeeChromosomes;
import forestry.core.platform.util.SpeciesUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class RockHiveDefinition implements IHiveDefinition {

    /**
     * Serves as both the hive's id, returned by id(), and the key for the species lookups below.
     */
    public static final ResourceLocation SPECIES_ID =
            ResourceLocation.fromNamespaceAndPath("extrabees", "rock");

    /**
     * Returned by defaultGenChance, which the plugin passes to setGenerationChance.
     */
    private static final float GEN_CHANCE = 3.0f;

    /**
     * The blocks that qualify as anchors come from this tag's contents, not from code here.
     */
    private static final TagKey<Block> ANCHORS =
            TagKey.create(Registries.BLOCK,
                    ResourceLocation.fromNamespaceAndPath("extrabees", "hive_grounds/rock"));

    /**
     * Declared after ANCHORS, which the placement below is built from while INSTANCE is constructed.
     */
    public static final RockHiveDefinition INSTANCE = new RockHiveDefinition();

    /**
     * Built once per instance, so every getHiveGen call returns the same placement object.
     */
    private final IHivePlacement placement = new CaveWallHivePlacement(ANCHORS);

    @Override
    public ResourceLocation id() { return SPECIES_ID; }

    @Override
    public float defaultGenChance() { return GEN_CHANCE; }

    @Override
    public IHivePlacement getHiveGen() { return placement; }

    /**
     * The block is fetched from its registry entry on every call rather than stored in a field.
     */
    @Override
    public BlockState getBlockState() { return Beeline.ROCK_HIVE.get().defaultBlockState(); }

    @Override
    public boolean isGoodBiome(Holder<Biome> biome) {
        // Checks only the two dimension tags; every other biome passes, and climate is checked
        // separately by the two methods below.
        return !biome.is(BiomeTags.IS_NETHER) && !biome.is(BiomeTags.IS_END);
    }

    @Override
    public boolean isGoodHumidity(HumidityType humidity) {
        // Looked up on each call instead of cached, so nothing is resolved when the class loads.
        IBeeSpecies species = SpeciesUtil.getBeeSpecies(SPECIES_ID);
        ToleranceType tolerance = species.getDefaultGenome().getActiveValue(BeeChromosomes.HUMIDITY_TOLERANCE);
        // Passes when the given humidity lies within the species' base humidity widened by its
        // active humidity tolerance.
        return ClimateHelper.isWithinLimits(humidity, species.getHumidity(), tolerance);
    }

    @Override
    public boolean isGoodTemperature(TemperatureType temperature) {
        // Same lookup and limit check as isGoodHumidity, but for temperature.
        IBeeSpecies species = SpeciesUtil.getBeeSpecies(SPECIES_ID);
        ToleranceType tolerance = species.getDefaultGenome().getActiveValue(BeeChromosomes.TEMPERATURE_TOLERANCE);
        return ClimateHelper.isWithinLimits(temperature, species.getTemperature(), tolerance);
    }

    /**
     * Left empty, so placing the hive block is the whole of generation.
     */
    @Override
    public void postGen(WorldGenLevel level, RandomSource rand, BlockPos pos) {
        // nothing to decorate after placement
    }
}
