// Stand-in for the host class net.minecraft.client.resources.model.ModelBakery (Minecraft), for running the beeline mod without the game.
package net.minecraft.client.resources.model;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.model.geometry.IGeometryBakingContext;
import net.neoforged.neoforge.client.model.geometry.IGeometryLoader;

// Bakes custom-loader models from their JSON, given or read from the classpath. Models they refer to
// bake to Named models whose single quad carries a sprite named after the model, so a caller can tell
// which one was drawn.
public final class ModelBakery {
    private static final Gson GSON = new Gson();
    private static final ModelState IDENTITY = new ModelState() {
    };

    private ModelBakery() {
    }

    // Loads assets/<ns>/models/<path>.json from the classpath and bakes it through its loader.
    public static BakedModel bake(ResourceLocation modelName) {
        return bake(modelName, read(modelName));
    }

    private static JsonObject read(ResourceLocation modelName) {
        String file = "assets/" + modelName.getNamespace() + "/models/" + modelName.getPath() + ".json";
        InputStream in = ModelBakery.class.getClassLoader().getResourceAsStream(file);
        if (in == null) throw new JsonParseException("Missing model " + file);
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read " + file, e);
        }
    }

    public static BakedModel bake(ResourceLocation modelName, JsonObject json) {
        ResourceLocation loaderId = ResourceLocation.parse(GsonHelper.getAsString(json, "loader"));
        IGeometryLoader<?> loader = ModLoader.geometryLoaders.getLoaders().get(loaderId);
        if (loader == null) {
            throw new JsonParseException("Model " + modelName + " names unknown loader " + loaderId);
        }
        JsonDeserializationContext context = new JsonDeserializationContext() {
            @Override
            public <T> T deserialize(JsonElement element, Type type) {
                return GSON.fromJson(element, type);
            }
        };
        IGeometryBakingContext bakingContext = modelName::toString;
        // A model the loader refers to must exist; it bakes to a Named model.
        ModelBaker baker = (location, state, sprites) -> {
            // The referenced model's JSON is read only so that a missing file throws; state and
            // sprites are ignored, unlike the game's baker, which bakes the referenced model with
            // them.
            read(location);
            return named(location);
        };
        // The sprite getter ignores the material's atlas location and makes a sprite named after
        // its texture, where the game looks the sprite up in the atlas.
        return loader.read(json, context).bake(bakingContext, baker,
                material -> new TextureAtlasSprite(material.texture()), IDENTITY, ItemOverrides.EMPTY);
    }

    public static BakedModel named(ResourceLocation id) {
        return new Named(id);
    }

    public record Named(ResourceLocation id) implements BakedModel {
        @Override
        public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource rand) {
            return List.of(new BakedQuad(getParticleIcon()));
        }

        @Override
        public boolean useAmbientOcclusion() {
            return true;
        }

        @Override
        public boolean isGui3d() {
            return true;
        }

        @Override
        public boolean usesBlockLight() {
            return true;
        }

        @Override
        public boolean isCustomRenderer() {
            return false;
        }

        @Override
        public TextureAtlasSprite getParticleIcon() {
            return new TextureAtlasSprite(id);
        }

        @Override
        public ItemOverrides getOverrides() {
            return ItemOverrides.EMPTY;
        }
    }
}
