// Stand-in for the host class forestry.core.genetics.BeeSpeciesType (Forestry), for running the beeline mod without the game.
package forestry.core.genetics;

import static forestry.api.core.HumidityType.ARID;
import static forestry.api.core.HumidityType.DAMP;
import static forestry.api.core.TemperatureType.COLD;
import static forestry.api.core.TemperatureType.HELLISH;
import static forestry.api.core.TemperatureType.HOT;
import static forestry.api.core.ToleranceType.BOTH_1;
import static forestry.api.core.ToleranceType.BOTH_2;
import static forestry.api.core.ToleranceType.DOWN_1;
import static forestry.api.core.ToleranceType.NONE;
import static forestry.api.core.ToleranceType.UP_1;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import forestry.api.apiculture.genetics.BeeLifeStage;
import forestry.api.apiculture.genetics.IBee;
import forestry.api.apiculture.genetics.IBeeSpecies;
import forestry.api.core.HumidityType;
import forestry.api.core.TemperatureType;
import forestry.api.core.ToleranceType;
import forestry.api.core.genetics.IBreedingTracker;
import forestry.api.core.genetics.ILifeStage;
import forestry.api.core.genetics.ISpecies;
import forestry.api.core.genetics.ISpeciesType;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.LevelAccessor;

// The bee species type: the species registry (Forestry's and other mods' species the mod names are
// built in; plugins add theirs) and one breeding tracker per player.
public final class BeeSpeciesType implements ISpeciesType<IBeeSpecies, IBee> {
    private static final HumidityType NORMAL_H = HumidityType.NORMAL;
    private static final TemperatureType NORMAL_T = TemperatureType.NORMAL;
    // Declared after the constants its constructor reads.
    public static final BeeSpeciesType INSTANCE = new BeeSpeciesType();

    private final Map<ResourceLocation, BeeSpecies> species = new LinkedHashMap<>();
    private final Map<GameProfile, Tracker> trackers = new HashMap<>();

    private BeeSpeciesType() {
        add("forestry", "forest", "Forest", NORMAL_H, NORMAL_T, NONE, BOTH_1, 40);
        add("forestry", "valiant", "Valiant", NORMAL_H, NORMAL_T, BOTH_1, BOTH_2, 45);
        add("forestry", "ended", "Ended", NORMAL_H, COLD, NONE, NONE, 50);
        add("forestry", "warped", "Warped", ARID, HELLISH, NONE, DOWN_1, 30);
        add("forestry", "zombified", "Zombified", ARID, HELLISH, NONE, DOWN_1, 30);
        add("forestry", "spiteful", "Spiteful", ARID, HELLISH, NONE, NONE, 35);
        add("forestry", "seething", "Seething", ARID, HELLISH, NONE, NONE, 35);
        add("forestry", "sinister", "Sinister", ARID, HELLISH, NONE, BOTH_1, 35);
        add("forestry", "fiendish", "Fiendish", ARID, HELLISH, NONE, BOTH_1, 40);
        add("forestry", "embittered", "Embittered", ARID, HELLISH, NONE, BOTH_1, 30);
        add("forestry", "demonic", "Demonic", ARID, HELLISH, NONE, BOTH_1, 45);
        add("extrabees", "excited", "Excited", NORMAL_H, NORMAL_T, NONE, NONE, 40);
        add("extrabees", "energetic", "Energetic", NORMAL_H, NORMAL_T, NONE, NONE, 40);
        add("extrabees", "ecstatic", "Ecstatic", NORMAL_H, NORMAL_T, NONE, NONE, 40);
        add("extrabees", "lead", "Leaden", NORMAL_H, NORMAL_T, NONE, BOTH_1, 40);
        add("extrabees", "sticky", "Sticky", DAMP, NORMAL_T, DOWN_1, NONE, 30);
        add("extrabees", "unusual", "Unusual", NORMAL_H, NORMAL_T, NONE, NONE, 35);
        add("extrabees", "spatial", "Spatial", NORMAL_H, NORMAL_T, NONE, NONE, 35);
        add("extrabees", "quantum", "Quantum", NORMAL_H, NORMAL_T, NONE, NONE, 35);
        add("extrabees", "tempered", "Tempered", ARID, HOT, NONE, UP_1, 40);
        add("extrabees", "volcanic", "Volcanic", ARID, HELLISH, NONE, NONE, 40);
        add("extrabees", "rock", "Rock", ARID, NORMAL_T, UP_1, BOTH_1, 40);
    }

    private void add(String ns, String path, String name, HumidityType h, TemperatureType t, ToleranceType hTol, ToleranceType tTol, int lifespan) {
        register(ResourceLocation.fromNamespaceAndPath(ns, path), name, h, t, hTol, tTol, lifespan);
    }

    public synchronized BeeSpecies register(ResourceLocation id, String displayName, HumidityType humidity, TemperatureType temperature,
                                            ToleranceType humidityTolerance, ToleranceType temperatureTolerance, int lifespan) {
        BeeSpecies created = new BeeSpecies(id, displayName, humidity, temperature, humidityTolerance, temperatureTolerance, lifespan);
        species.put(id, created);
        return created;
    }

    @Override
    public synchronized List<IBeeSpecies> getAllSpecies() {
        return List.copyOf(species.values());
    }

    @Override
    @Nullable
    public synchronized IBeeSpecies getSpeciesSafe(ResourceLocation id) {
        return species.get(id);
    }

    // Shared by the client and server sides of one player, as Forestry keeps them in sync.
    @Override
    public synchronized IBreedingTracker getBreedingTracker(LevelAccessor level, @Nullable GameProfile player) {
        return trackers.computeIfAbsent(player, p -> new Tracker());
    }

    @Override
    public ILifeStage getDefaultStage() {
        return BeeLifeStage.DRONE;
    }

    private static final class Tracker implements IBreedingTracker {
        private final Set<ResourceLocation> discovered = Collections.synchronizedSet(new LinkedHashSet<>());

        @Override
        public Collection<ResourceLocation> getDiscoveredSpecies() {
            synchronized (discovered) {
                return new ArrayList<>(discovered);
            }
        }

        @Override
        public void registerSpecies(ISpecies<?> species) {
            discovered.add(species.id());
        }
    }
}
