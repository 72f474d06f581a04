/*
 * Registers the mod's content with Forestry's apiculture setup under a fixed plugin id. It adds
 * one hive, taking its definition, species id and generation chance from RockHiveDefinition and
 * giving it two weighted drop entries. It also adds two species of its own, each with one
 * honeycomb product.
 */
package com.brivarix;

import forestry.api.apiculture.ForestryBeeSpecies;
import forestry.api.core.HumidityType;
import forestry.api.core.TemperatureType;
import forestry.api.plugin.IApicultureRegistration;
import forestry.api.plugin.IForestryPlugin;

import net.minecraft.resources.ResourceLocation;

public class BeelinePlugin implements IForestryPlugin {

    /**
     * Plugin identifier returned by id(); namespace and path are both "beeline".
     */
    private static final ResourceLocation ID =
            ResourceLocation.fromNamespaceAndPath("beeline", "beeline");

    /**
     * Ids for the mod's two species, used only when registering them below.
     */
    private static final ResourceLocation CONDUCTIVE_ID =
            ResourceLocation.fromNamespaceAndPath("beeline", "conductive");
    private static final ResourceLocation ELECTRIFIED_ID =
            ResourceLocation.fromNamespaceAndPath("beeline", "electrified");

    @Override
    public ResourceLocation id() {
        return ID;
    }

    @Override
    public void registerApiculture(IApicultureRegistration apiculture) {
        // The generation chance comes from the definition rather than a literal, so the hive
        // settings and the definition stay at one value (3.0f). Both drops yield a stone comb: one
        // for the rock species at 0.80 with an extra 0.70f argument, one for Forestry's VALIANT
        // species at 0.03.
        apiculture.registerHive(RockHiveDefinition.SPECIES_ID, RockHiveDefinition.INSTANCE)
                .setGenerationChance(RockHiveDefinition.INSTANCE.defaultGenChance())
                .addDrop(0.80, RockHiveDefinition.SPECIES_ID, stoneComb(), 0.70f)
                .addDrop(0.03, ForestryBeeSpecies.VALIANT, stoneComb())
        ;
        // The mod's own species, each producing its own honeycomb.
        apiculture.registerSpecies(CONDUCTIVE_ID, "Conductive", HumidityType.NORMAL, TemperatureType.NORMAL)
                .addProduct(new net.minecraft.world.item.ItemStack(Beeline.CONDUCTIVE_HONEYCOMB.get()), 0.30f);
        // Same NORMAL humidity and temperature and the same 0.30f product value as the species
        // above.
        apiculture.registerSpecies(ELECTRIFIED_ID, "Electrified", HumidityType.NORMAL, TemperatureType.NORMAL)
                .addProduct(new net.minecraft.world.item.ItemStack(Beeline.ELECTRIFIED_HONEYCOMB.get()), 0.30f);
    }

    /** Supplies a single stone comb; allocates a fresh stack per call. */
    private static java.util.function.Supplier<java.util.List<net.minecraft.world.item.ItemStack>> stoneComb() {
        // List.of returns an unmodifiable list, so a caller cannot add to or remove from the drop.
        return () -> java.util.List.of(
                new net.minecraft.world.item.ItemStack(Beeline.STONE_COMB.get()));
    }
}
