// Stand-in for the host class forestry.core.ForestryApiculture (Forestry), for running the beeline mod without the game.
package forestry.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import forestry.api.apiculture.hives.IHiveDefinition;
import forestry.api.apiculture.hives.IHivePlacement;
import forestry.api.core.HumidityType;
import forestry.api.core.TemperatureType;
import forestry.api.core.ToleranceType;
import forestry.api.plugin.IApicultureRegistration;
import forestry.api.plugin.IBeeSpeciesBuilder;
import forestry.api.plugin.IForestryPlugin;
import forestry.api.plugin.IHiveBuilder;
import forestry.core.content.energy.EngineBlock;
import forestry.core.genetics.BeeItem;
import forestry.core.genetics.BeeSpeciesType;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BiomeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;

// Forestry's plugin loading (called by FML's boot) and the hives the plugins registered, with the
// world-generation routine that places them.
public final class ForestryApiculture {
    private static final Map<ResourceLocation, IForestryPlugin> PLUGINS = new LinkedHashMap<>();
    private static final Map<ResourceLocation, Hive> HIVES = new LinkedHashMap<>();
    private static final List<ResourceLocation> PLUGIN_SPECIES = new ArrayList<>();

    public record Drop(double chance, ResourceLocation species, Supplier<List<ItemStack>> extraItems, float ignobleShare) {
    }

    public static final class Hive implements IHiveBuilder {
        public final ResourceLocation id;
        public final IHiveDefinition definition;
        private float generationChance;
        private final List<Drop> drops = new ArrayList<>();

        Hive(ResourceLocation id, IHiveDefinition definition) {
            this.id = id;
            this.definition = definition;
            this.generationChance = definition.defaultGenChance();
        }

        public float getGenerationChance() {
            return generationChance;
        }

        public List<Drop> getDrops() {
            return Collections.unmodifiableList(drops);
        }

        @Override
        public IHiveBuilder setGenerationChance(float chance) {
            this.generationChance = chance;
            return this;
        }

        @Override
        public IHiveBuilder addDrop(double chance, ResourceLocation species, Supplier<List<ItemStack>> extraItems, float ignobleShare) {
            drops.add(new Drop(chance, species, extraItems, ignobleShare));
            return this;
        }

        @Override
        public IHiveBuilder addDrop(double chance, ResourceLocation species, Supplier<List<ItemStack>> extraItems) {
            return addDrop(chance, species, extraItems, 0f);
        }
    }

    private static final IApicultureRegistration REGISTRATION = new IApicultureRegistration() {
        @Override
        public IHiveBuilder registerHive(ResourceLocation id, IHiveDefinition definition) {
            Hive hive = new Hive(id, definition);
            HIVES.put(id, hive);
            return hive;
        }

        // Plugin species get no climate tolerance and a normal lifespan (40).
        @Override
        public IBeeSpeciesBuilder registerSpecies(ResourceLocation id, String displayName, HumidityType humidity, TemperatureType temperature) {
            PLUGIN_SPECIES.add(id);
            return BeeSpeciesType.INSTANCE.register(id, displayName, humidity, temperature, ToleranceType.NONE, ToleranceType.NONE, 40);
        }
    };

    private ForestryApiculture() {
    }

    // Forestry's own content, then every plugin found through java.util.ServiceLoader.
    public static synchronized List<IForestryPlugin> loadPlugins() {
        BeeItem.init();
        EngineBlock.init();
        for (IForestryPlugin plugin : ServiceLoader.load(IForestryPlugin.class)) {
            registerPlugin(plugin);
        }
        return getPlugins();
    }

    // A plugin id already loaded is skipped, so loading twice registers nothing twice.
    public static synchronized void registerPlugin(IForestryPlugin plugin) {
        if (PLUGINS.putIfAbsent(plugin.id(), plugin) == null) {
            plugin.registerApiculture(REGISTRATION);
        }
    }

    public static synchronized List<IForestryPlugin> getPlugins() {
        return List.copyOf(PLUGINS.values());
    }

    @Nullable
    public static synchronized Hive getHive(ResourceLocation id) {
        return HIVES.get(id);
    }

    // Ids of the species registered by plugins, in registration order.
    public static synchronized List<ResourceLocation> getPluginSpecies() {
        return List.copyOf(PLUGIN_SPECIES);
    }

    // The climate a biome gives a hive: Nether hellish and arid, End cold, anything else normal.
    public static HumidityType humidityOf(Holder<Biome> biome) {
        return biome.is(BiomeTags.IS_NETHER) ? HumidityType.ARID : HumidityType.NORMAL;
    }

    public static TemperatureType temperatureOf(Holder<Biome> biome) {
        if (biome.is(BiomeTags.IS_NETHER)) {
            return TemperatureType.HELLISH;
        }
        return biome.is(BiomeTags.IS_END) ? TemperatureType.COLD : TemperatureType.NORMAL;
    }

    @Nullable
    public static BlockPos generateHive(WorldGenLevel level, RandomSource random, int x, int z, IHiveDefinition definition) {
        return generateHive(level, random, x, z, definition, null, null);
    }

    // Tries to place the hive in column (x, z); the climate defaults to the biome's. Returns where it
    // was placed, or null when a check refused.
    @Nullable
    public static BlockPos generateHive(WorldGenLevel level, RandomSource random, int x, int z, IHiveDefinition definition,
                                        @Nullable HumidityType humidity, @Nullable TemperatureType temperature) {
        IHivePlacement placement = definition.getHiveGen();
        BlockPos pos = placement.getPosForHive(level, x, z);
        if (pos == null) {
            return null;
        }
        Holder<Biome> biome = level.getBiome(pos);
        if (!definition.isGoodBiome(biome)
                || !definition.isGoodHumidity(humidity != null ? humidity : humidityOf(biome))
                || !definition.isGoodTemperature(temperature != null ? temperature : temperatureOf(biome))
                || !placement.isValidLocation(level, pos)
                || !placement.canReplace(level.getBlockState(pos), level, pos)) {
            return null;
        }
        level.setBlock(pos, definition.getBlockState(), 2);
        definition.postGen(level, random, pos);
        return pos;
    }
}
