/*
 * Bakes two block models and chooses between them for each quad request, based on model data. The
 * Loader reads the "tinted" and "bronze" model locations and a non-empty "directions" list from
 * the model JSON. bake turns both references into baked models with the same model state, and
 * Baked answers every getQuads call through pick. pick compares the NEEDS_BRONZE set from the
 * model data against the JSON directions. computeNeedsBronze builds that set from a block's state,
 * one direction at a time; when the model data carries no such set, the tinted model is used.
 */
package com.brivarix;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.Material;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ModelState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.IDynamicBakedModel;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.neoforged.neoforge.client.model.data.ModelProperty;
import net.neoforged.neoforge.client.model.geometry.IGeometryBakingContext;
import net.neoforged.neoforge.client.model.geometry.IGeometryLoader;
import net.neoforged.neoforge.client.model.geometry.IUnbakedGeometry;

import org.jetbrains.annotations.Nullable;

/**
 * Dynamic-baked geometry that picks between a tinted baked model
 * ({@code tinted}) and a bronze variant ({@code bronze}), based on a
 * {@link ModelProperty} handed in via
 * {@link net.neoforged.neoforge.client.model.data.ModelData}.
 *
 * <p>Both models are baked upfront; at render time the bronze one is used
 * when every direction listed in the model JSON needs a bronze ring.
 */
public class TintOrBronzeGeometry implements IUnbakedGeometry<TintOrBronzeGeometry> {

    /**
     * Set of directions on which a bronze ring is needed, supplied through
     * the model data.
     */
    public static final ModelProperty<Set<Direction>> NEEDS_BRONZE = new ModelProperty<>();

    private final ResourceLocation tinted;
    private final ResourceLocation bronze;
    /**
     * Kept in JSON order. When built by the Loader it holds at least one entry. Duplicates are
     * harmless because it is only used in a containsAll test.
     */
    private final List<Direction> directions;

    public TintOrBronzeGeometry(ResourceLocation tinted, ResourceLocation bronze, List<Direction> directions) {
        this.tinted = tinted;
        this.bronze = bronze;
        this.directions = directions;
    }

    @Override
    public BakedModel bake(IGeometryBakingContext context, ModelBaker baker,
                           Function<Material, TextureAtlasSprite> spriteGetter,
                           ModelState modelState, ItemOverrides overrides) {
        // Both models are baked with the same modelState and spriteGetter, so a rotation from the
        // blockstate applies to whichever one pick later returns.
        BakedModel tintedBaked = baker.bake(tinted, modelState, spriteGetter);
        BakedModel bronzeBaked = baker.bake(bronze, modelState, spriteGetter);
        return new Baked(tintedBaked, bronzeBaked, directions);
    }

    private static final class Baked implements IDynamicBakedModel {
        private final BakedModel tinted;
        private final BakedModel bronze;
        private final List<Direction> directions;

        Baked(BakedModel tinted, BakedModel bronze, List<Direction> directions) {
            this.tinted = tinted;
            this.bronze = bronze;
            this.directions = directions;
        }

        /**
         * Returns the bronze model when every direction this geometry covers
         * needs a bronze ring; otherwise the tinted model.
         */
        private BakedModel pick(ModelData data) {
            Set<Direction> needsBronze = data.get(NEEDS_BRONZE);
            // A null set, meaning no NEEDS_BRONZE in the model data, falls through to tinted.
            // Example: with directions [north, south], the set {north, up} lacks south and gives
            // tinted, while {north, south, east} gives bronze.
            if (needsBronze != null && needsBronze.containsAll(directions)) {
                return bronze;
            }
            return tinted;
        }

        @Override
        public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side,
                                        RandomSource rand, ModelData data,
                                        @Nullable RenderType renderType) {
            // The choice is made again on every call, and the same data is forwarded so the chosen
            // model can still read its own properties.
            return pick(data).getQuads(state, side, rand, data, renderType);
        }

        @Override
        public boolean useAmbientOcclusion() {
            // This and the other non-quad properties always come from the tinted model, so they do
            // not change when pick switches models.
            return tinted.useAmbientOcclusion();
        }

        @Override
        public boolean isGui3d() {
            return tinted.isGui3d();
        }

        @Override
        public boolean usesBlockLight() {
            return tinted.usesBlockLight();
        }

        @Override
        public boolean isCustomRenderer() {
            return false;
        }

        @Override
        public TextureAtlasSprite getParticleIcon() {
            return tinted.getParticleIcon();
        }

        @Override
        public ItemOverrides getOverrides() {
            // Item rendering uses the tinted model's overrides, never the bronze model's.
            return tinted.getOverrides();
        }
    }

    public static final class Loader implements IGeometryLoader<TintOrBronzeGeometry> {
        public static final Loader INSTANCE = new Loader();

        private Loader() {}

        @Override
        public TintOrBronzeGeometry read(JsonObject json, JsonDeserializationContext context)
                throws JsonParseException {
            // GsonHelper.getAsString throws if the key is absent or is not a string, so a model
            // missing either location fails to load.
            ResourceLocation tinted = ResourceLocation.parse(GsonHelper.getAsString(json, "tinted"));
            ResourceLocation bronze = ResourceLocation.parse(GsonHelper.getAsString(json, "bronze"));
            JsonArray directionsJson = GsonHelper.getAsJsonArray(json, "directions");
            List<Direction> directions = new ArrayList<>();
            for (JsonElement el : directionsJson) {
                // Direction.byName gives null for an unrecognised name. Throwing here rejects the
                // whole model instead of silently dropping that entry.
                Direction d = Direction.byName(el.getAsString());
                if (d == null) {
                    throw new JsonParseException("Unknown direction: " + el.getAsString());
                }
                directions.add(d);
            }
            // An empty list would make containsAll true for any set, including an empty one, so
            // pick would always return bronze once the property was present.
            if (directions.isEmpty()) {
                throw new JsonParseException("\"directions\" must list at least one direction");
            }
            return new TintOrBronzeGeometry(tinted, bronze, directions);
        }
    }

    /**
     * Computes the NEEDS_BRONZE set for the given tube state: each direction
     * is asked via {@link GlassTubeBlock#needsBronzeRing}. Empty when the
     * block isn't a {@link GlassTubeBlock}.
     */
    public static Set<Direction> computeNeedsBronze(BlockState state, BlockGetter level, BlockPos pos) {
        // Starts empty and only ever gains directions for which needsBronzeRing returns true.
        EnumSet<Direction> needsBronze = EnumSet.noneOf(Direction.class);
        for (Direction d : Direction.values()) {
            // The block check sits inside the loop, so a state whose block is not a GlassTubeBlock
            // adds nothing for any of the six directions and yields an empty set.
            if (state.getBlock() instanceof GlassTubeBlock glassTube
                    && glassTube.needsBronzeRing(state, level, pos, d)) {
                needsBronze.add(d);
            }
        }
        return needsBronze;
    }
}
