// Stand-in for the host class net.minecraft.client.renderer.entity.ItemRenderer (Minecraft), for running the beeline mod without the game.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.joml.Matrix4f;
import org.joml.Vector3f;

// Draws nothing: every render call is recorded with the pose it was given.
public class ItemRenderer {
    public record Rendered(ItemStack stack, ItemDisplayContext context, Vector3f translation, Matrix4f pose,
                           BakedModel model) {
    }

    public final List<Rendered> rendered = new ArrayList<>();

    /**
     * Ignores level, entity and seed, unlike the game, which applies the model's item overrides;
     * here the model is only a Named model for the item's registry id, or for the
     * default-namespace id missing when the item has none.
     */
    public BakedModel getModel(ItemStack stack, @Nullable Level level, @Nullable LivingEntity entity, int seed) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return ModelBakery.named(id != null ? id : ResourceLocation.withDefaultNamespace("missing"));
    }

    public void render(ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight, int packedOverlay, BakedModel model) {
        Matrix4f pose = new Matrix4f(poseStack.last().pose());
        rendered.add(new Rendered(stack.copy(), context, pose.getTranslation(new Vector3f()), pose, model));
    }
}
