/*
 * Tests for the tint_or_bronze model loader and for which tube arms get a bronze ring. ring bakes
 * a shipped ring model; bake and ringOf build one from inline JSON under a test name. sprite and
 * drawn read the first unculled quad's sprite for given model data or for a tube's client block
 * entity. One test checks computeNeedsBronze and the drawn rings on a real chest-tube-tube line.
 * The other checks the loader's JSON errors and that bronze is drawn only when every listed
 * direction is in NEEDS_BRONZE.
 */
package com.brivarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.EnumSet;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.junit.jupiter.api.Test;

class TintOrBronzeGeometryTest {
    private static final ResourceLocation NAME = ResourceLocation.parse("beeline:block/test_ring");

    /** The shipped ring model of a direction, read from the mod's resources and baked through the registered loader. */
    private static BakedModel ring(String direction) {
        return ModelBakery.bake(ResourceLocation.parse("beeline:block/tube_ring_" + direction));
    }

    private static BakedModel bake(String json) {
        return ModelBakery.bake(NAME, JsonParser.parseString(json).getAsJsonObject());
    }

    /**
     * directions is spliced in as the inside of a JSON array, so "" yields an empty list and
     * "\"up\",\"sideways\"" yields two entries.
     */
    private static BakedModel ringOf(String directions) {
        return bake("{\"loader\":\"beeline:tint_or_bronze\",\"tinted\":\"beeline:block/tube_ring_west_tinted\","
                + "\"bronze\":\"beeline:block/tube_ring_bronze\",\"directions\":[" + directions + "]}");
    }

    /**
     * Reads only the first quad of the side-less list; that sprite's path shows whether the tinted
     * or the bronze ring was chosen.
     */
    private static String sprite(BakedModel model, ModelData data) {
        return model.getQuads(null, null, RandomSource.create(), data, null).get(0).getSprite().name().getPath();
    }

    /** The model the quads drawn for this tube's client block entity come from. */
    private static String drawn(TestGame game, BakedModel model, BlockPos pos) {
        return sprite(model, game.mc.level.getBlockEntity(pos).getModelData());
    }

    @Test
    void bronzeIsPickedExactlyWhenEveryListedArmNeedsABronzeRing() {
        TestGame game = new TestGame();
        BlockPos chest = new BlockPos(0, 64, 0);
        BlockPos tube = chest.east();
        game.place(Items.CHEST, chest).place(Beeline.GLASS_TUBE_ITEM.get(), tube)
                .place(Beeline.GLASS_TUBE_ITEM.get(), tube.east());
        game.tick(1);
        BakedModel east = ring("east");
        BakedModel west = ring("west");

        // West arm at the chest is an Input (role colour); east (a tube) and up keep bronze rings.
        assertEquals(EnumSet.complementOf(EnumSet.of(Direction.WEST)), TintOrBronzeGeometry.computeNeedsBronze(
                game.mc.level.getBlockState(tube), game.mc.level, tube));
        assertEquals("block/tube_ring_bronze", drawn(game, east, tube));
        assertEquals("block/tube_ring_west_tinted", drawn(game, west, tube));
        // Without model data the east ring falls back to its tinted sprite.
        assertEquals("block/tube_ring_east_tinted", east.getQuads(null, null, RandomSource.create()).get(0).getSprite().name().getPath());

        // Output arm: still tinted on the west. A third connection makes a junction: no bronze at all.
        game.blockEntity(tube, GlassTubeBlockEntity.class)
                .setConnectionRole(Direction.WEST, GlassTubeBlockEntity.ConnectionRole.OUTPUT, game.level, tube);
        // Changing the west arm to Output leaves it tinted and the east ring bronze.
        assertEquals("block/tube_ring_west_tinted", drawn(game, west, tube));
        assertEquals("block/tube_ring_bronze", drawn(game, east, tube));
        game.place(Items.CHEST, tube.north());
        game.tick(1);
        // The chest to the north adds a third connection. The east ring turns tinted and the
        // bronze set is empty.
        assertEquals("block/tube_ring_east_tinted", drawn(game, east, tube));
        assertTrue(TintOrBronzeGeometry.computeNeedsBronze(game.mc.level.getBlockState(tube), game.mc.level, tube).isEmpty());
    }

    @Test
    void loaderRejectsMissingKeysUnknownDirectionsAndAnEmptyListAndWantsEveryListedDirection() {
        // The game is booted only so the loader is registered; it is not used further.
        new TestGame();
        // Leaves out the bronze key, which the loader must reject.
        assertThrows(JsonParseException.class, () -> bake(
                "{\"loader\":\"beeline:tint_or_bronze\",\"tinted\":\"beeline:block/a\",\"directions\":[\"up\"]}"));
        JsonParseException unknown = assertThrows(JsonParseException.class, () -> ringOf("\"up\",\"sideways\""));
        // The error message has to name the unknown direction.
        assertTrue(unknown.getMessage().contains("sideways"), unknown.getMessage());
        assertThrows(JsonParseException.class, () -> ringOf(""));

        BakedModel westAndEast = ringOf("\"west\",\"east\"");
        // Only EAST needs bronze here, but WEST is listed too, so the tinted ring is kept. With
        // both in the set, the next case draws bronze.
        assertEquals("block/tube_ring_west_tinted", sprite(westAndEast,
                ModelData.builder().with(TintOrBronzeGeometry.NEEDS_BRONZE, EnumSet.of(Direction.EAST)).build()));
        assertEquals("block/tube_ring_bronze", sprite(westAndEast,
                ModelData.builder().with(TintOrBronzeGeometry.NEEDS_BRONZE, EnumSet.of(Direction.WEST, Direction.EAST)).build()));
    }
}
