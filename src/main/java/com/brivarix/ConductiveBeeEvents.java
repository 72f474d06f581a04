/*
 * Handles two Forestry bee rules that turn on the conductive and electrified species. When a
 * mating event fires and the housing's queen or drone is electrified, the mating is cancelled.
 * When lightning strikes a player on the server, each conductive bee stack in the main inventory
 * and offhand is swapped for an electrified one with the same life stage and count. The class has
 * no subscriber annotation, so its static handlers run only where the class itself is registered
 * with an event bus.
 */
package com.brivarix;

import forestry.api.IForestryApi;
import forestry.api.apiculture.IBeeHousingInventory;
import forestry.api.core.ForestryEvent;
import forestry.api.core.genetics.IIndividual;
import forestry.api.core.genetics.ILifeStage;
import forestry.api.core.genetics.ISpecies;
import forestry.api.core.genetics.ISpeciesType;
import forestry.api.core.genetics.capability.IIndividualHandlerItem;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.EntityStruckByLightningEvent;

public class ConductiveBeeEvents {

    private static final ResourceLocation CONDUCTIVE_SPECIES_ID =
            ResourceLocation.fromNamespaceAndPath("beeline", "conductive");
    private static final ResourceLocation ELECTRIFIED_SPECIES_ID =
            ResourceLocation.fromNamespaceAndPath("beeline", "electrified");

    @SubscribeEvent
    public static void onBeeMating(ForestryEvent.BeeMatingEvent event) {
        IBeeHousingInventory inventory = event.getHousing().getBeeInventory();
        // Checking either slot is enough, because one electrified parent blocks the whole mating.
        if (isElectrified(inventory.getQueen()) || isElectrified(inventory.getDrone())) {
            event.setCanceled(true);
        }
    }

    private static boolean isElectrified(ItemStack stack) {
        // A stack that holds no Forestry individual, such as an empty slot, gives null and so
        // counts as not electrified.
        @Nullable IIndividual individual = IIndividualHandlerItem.getIndividual(stack);
        return individual != null && ELECTRIFIED_SPECIES_ID.equals(individual.getSpecies().id());
    }

    @SubscribeEvent
    public static void onEntityStruckByLightning(EntityStruckByLightningEvent event) {
        // Only the server changes the inventory, which leaves the client to receive the result
        // instead of applying the swap a second time.
        if (!(event.getEntity() instanceof Player player) || player.level().isClientSide) {
            return;
        }

        Inventory inventory = player.getInventory();
        // Stacks are replaced in place by index, and a null result leaves the slot unchanged.
        // Armour slots are not scanned.
        for (int i = 0; i < inventory.items.size(); i++) {
            ItemStack transformed = tryElectrify(inventory.items.get(i));
            if (transformed != null) {
                inventory.items.set(i, transformed);
            }
        }
        for (int i = 0; i < inventory.offhand.size(); i++) {
            ItemStack transformed = tryElectrify(inventory.offhand.get(i));
            if (transformed != null) {
                inventory.offhand.set(i, transformed);
            }
        }
    }

    @Nullable
    private static ItemStack tryElectrify(ItemStack stack) {
        @Nullable IIndividual individual = IIndividualHandlerItem.getIndividual(stack);
        // Anything other than a conductive individual returns null, so the caller leaves it alone.
        if (individual == null || !CONDUCTIVE_SPECIES_ID.equals(individual.getSpecies().id())) {
            return null;
        }

        @Nullable ILifeStage stage = IIndividualHandlerItem.getLifeStage(stack);
        @Nullable ISpecies<?> electrified = findSpecies(ELECTRIFIED_SPECIES_ID);
        // Without a life stage the replacement stack can't be built, and without a registered
        // electrified species there is no genome to copy.
        if (stage == null || electrified == null) {
            return null;
        }

        // The individual is copied with the electrified species' default genome, and the stack is
        // rebuilt at the original life stage.
        IIndividual newIndividual = individual.copyWithGenome(electrified.getDefaultGenome());
        ItemStack newStack = newIndividual.createStack(stage);
        // The count is copied over, so a stack of 5 conductive drones becomes 5 electrified
        // drones.
        newStack.setCount(stack.getCount());
        return newStack;
    }

    @Nullable
    private static ISpecies<?> findSpecies(ResourceLocation id) {
        // Each call searches every registered species type and returns the first one that knows
        // the id, or null when none does.
        for (ISpeciesType<?, ?> type : IForestryApi.INSTANCE.getGeneticManager().getSpeciesTypes()) {
            @Nullable ISpecies<?> species = type.getSpeciesSafe(id);
            if (species != null) {
                return species;
            }
        }

        return null;
    }
}
