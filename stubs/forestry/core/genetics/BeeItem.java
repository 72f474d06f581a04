// Stand-in for the host class forestry.core.genetics.BeeItem (Forestry), for running the beeline mod without the game.
package forestry.core.genetics;

import javax.annotation.Nullable;

import forestry.api.apiculture.genetics.BeeLifeStage;
import forestry.api.apiculture.genetics.IBeeSpecies;
import forestry.api.core.genetics.ILifeStage;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

// The drone / princess / queen / larvae items; the individual lives in the INDIVIDUAL component.
public class BeeItem extends Item {
    public record Data(ResourceLocation species, ResourceLocation inactiveSpecies, int health, int maxHealth) {
    }

    public static final DataComponentType<Data> INDIVIDUAL = new DataComponentType<>("forestry:individual", data -> {
        CompoundTag tag = new CompoundTag();
        tag.putString("species", data.species().toString());
        tag.putString("inactive_species", data.inactiveSpecies().toString());
        tag.putInt("health", data.health());
        tag.putInt("max_health", data.maxHealth());
        return tag;
    }, tag -> {
        CompoundTag c = (CompoundTag) tag;
        return new Data(ResourceLocation.parse(c.getString("species")), ResourceLocation.parse(c.getString("inactive_species")),
                c.getInt("health"), c.getInt("max_health"));
    });

    public static final BeeItem DRONE = register(BeeLifeStage.DRONE, 64);
    public static final BeeItem PRINCESS = register(BeeLifeStage.PRINCESS, 1);
    public static final BeeItem QUEEN = register(BeeLifeStage.QUEEN, 1);
    public static final BeeItem LARVAE = register(BeeLifeStage.LARVAE, 64);

    public final BeeLifeStage stage;

    private BeeItem(BeeLifeStage stage, int maxStack) {
        super(new Item.Properties().stacksTo(maxStack));
        this.stage = stage;
    }

    private static BeeItem register(BeeLifeStage stage, int maxStack) {
        String path = "bee_" + stage.name().toLowerCase(java.util.Locale.ROOT);
        return BuiltInRegistries.ITEM.register(ResourceLocation.fromNamespaceAndPath("forestry", path), new BeeItem(stage, maxStack));
    }

    // Touching this class registers the items.
    public static void init() {
    }

    public static BeeItem forStage(ILifeStage stage) {
        return switch ((BeeLifeStage) stage) {
            case DRONE -> DRONE;
            case PRINCESS -> PRINCESS;
            case QUEEN -> QUEEN;
            case LARVAE -> LARVAE;
        };
    }

    // A fresh individual from the stack, or null when it holds none (or an unknown species).
    @Nullable
    public static Bee decode(ItemStack stack) {
        if (!(stack.getItem() instanceof BeeItem)) {
            return null;
        }
        Data data = stack.get(INDIVIDUAL);
        IBeeSpecies species = data == null ? null : BeeSpeciesType.INSTANCE.getSpeciesSafe(data.species());
        if (species == null) {
            return null;
        }
        IBeeSpecies inactive = BeeSpeciesType.INSTANCE.getSpeciesSafe(data.inactiveSpecies());
        Genome genome = ((Genome) species.getDefaultGenome()).withInactiveSpecies(inactive != null ? inactive : species);
        return new Bee(genome, data.health(), data.maxHealth());
    }
}
