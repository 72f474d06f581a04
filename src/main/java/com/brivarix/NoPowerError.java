/*
 * Describes a missing-power error for the Forestry error API as one shared instance, with a fixed
 * "beeline" id and translation keys that match the ones the junction screen's no-power ledger
 * uses.
 */
package com.brivarix;

import forestry.api.core.ForestryError;
import forestry.api.core.IError;

import net.minecraft.resources.ResourceLocation;

final class NoPowerError implements IError {

    static final NoPowerError INSTANCE = new NoPowerError();

    private NoPowerError() {
    }

    @Override
    public ResourceLocation getId() {
        return ResourceLocation.fromNamespaceAndPath("beeline", "no_power");
    }

    @Override
    public String getDescriptionTranslationKey() {
        return "errors.beeline.no_power.desc";
    }

    @Override
    public String getHelpTranslationKey() {
        return "errors.beeline.no_power.help";
    }

    @Override
    public ResourceLocation getSprite() {
        // Reuses Forestry's built-in no-power icon, so both errors look the same.
        return ForestryError.NO_POWER.getSprite();
    }
}
