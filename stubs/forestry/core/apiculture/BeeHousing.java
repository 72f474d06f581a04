// Stand-in for the host class forestry.core.apiculture.BeeHousing (Forestry), for running the beeline mod without the game.
package forestry.core.apiculture;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import forestry.api.apiculture.IBeeHousing;
import forestry.api.apiculture.IBeeHousingInventory;
import forestry.api.apiculture.IBeeModifier;
import forestry.api.apiculture.IHiveFrame;
import forestry.api.apiculture.genetics.BeeLifeStage;
import forestry.api.apiculture.genetics.IBee;
import forestry.api.apiculture.genetics.IBeeSpecies;
import forestry.api.core.ForestryEvent;
import forestry.api.core.genetics.IGenome;
import forestry.api.core.genetics.IIndividual;
import forestry.api.core.genetics.capability.IIndividualHandlerItem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;

// A plain apiary: a queen (or princess) slot, a drone slot and frame slots whose frames modify the bees.
public class BeeHousing implements IBeeHousing, IBeeHousingInventory {
    @Nullable
    private final Level level;
    private final BlockPos pos;
    private ItemStack queen = ItemStack.EMPTY;
    private ItemStack drone = ItemStack.EMPTY;
    public final NonNullList<ItemStack> frames;
    public RandomSource random = RandomSource.create();

    public BeeHousing(@Nullable Level level, BlockPos pos, int frameSlots) {
        this.level = level;
        this.pos = pos;
        this.frames = NonNullList.withSize(frameSlots, ItemStack.EMPTY);
    }

    @Override
    public BlockPos getBlockPos() {
        return pos;
    }

    @Nullable
    @Override
    public Level getLevel() {
        return level;
    }

    @Override
    public IBeeHousingInventory getBeeInventory() {
        return this;
    }

    @Override
    public ItemStack getQueen() {
        return queen;
    }

    @Override
    public ItemStack getDrone() {
        return drone;
    }

    @Override
    public void setQueen(ItemStack stack) {
        queen = stack;
    }

    @Override
    public void setDrone(ItemStack stack) {
        drone = stack;
    }

    @Override
    public Iterable<IBeeModifier> getBeeModifiers() {
        List<IBeeModifier> modifiers = new ArrayList<>();
        for (ItemStack frame : frames) {
            if (!frame.isEmpty() && frame.getItem() instanceof IHiveFrame hiveFrame) {
                modifiers.add(hiveFrame.getBeeModifier(frame));
            }
        }
        return modifiers;
    }

    public float getProductionModifier(IGenome genome) {
        return combined(m -> m.getProductionModifier(genome));
    }

    public float getLifespanModifier(IGenome genome) {
        return combined(m -> m.getLifespanModifier(genome));
    }

    public float getMutationModifier(IGenome genome) {
        return combined(m -> m.getMutationModifier(genome));
    }

    // The frames' factors multiplied together.
    private float combined(java.util.function.Function<IBeeModifier, Float> factor) {
        float modifier = 1f;
        for (IBeeModifier m : getBeeModifiers()) {
            modifier *= factor.apply(m);
        }
        return modifier;
    }

    // A princess and a drone mate unless a BeeMatingEvent listener cancels: the princess becomes a
    // queen and one drone is used up.
    public boolean tryMate() {
        IIndividual princess = IIndividualHandlerItem.getIndividual(queen);
        if (princess == null || IIndividualHandlerItem.getLifeStage(queen) != BeeLifeStage.PRINCESS
                || IIndividualHandlerItem.getIndividual(drone) == null || IIndividualHandlerItem.getLifeStage(drone) != BeeLifeStage.DRONE) {
            return false;
        }
        if (NeoForge.EVENT_BUS.post(new ForestryEvent.BeeMatingEvent(this)).isCanceled()) {
            return false;
        }
        // Unlike Forestry, where mating stores the drone's genome in the queen as her mate and her
        // offspring inherit from both, this stub builds the queen from the princess alone, so the
        // drone's genes are dropped and only one drone is consumed.
        queen = princess.createStack(BeeLifeStage.QUEEN);
        drone.shrink(1);
        if (drone.isEmpty()) {
            drone = ItemStack.EMPTY;
        }
        return true;
    }

    // One work cycle of the queen: products (chance times the production modifier), one aging step
    // (lifespan modifier), and each frame worn by `wear`, replaced by what frameUsed returns.
    public List<ItemStack> workCycle(int wear) {
        List<ItemStack> produced = new ArrayList<>();
        if (!(IIndividualHandlerItem.getIndividual(queen) instanceof IBee bee)
                || IIndividualHandlerItem.getLifeStage(queen) != BeeLifeStage.QUEEN) {
            return produced;
        }
        float production = getProductionModifier(bee.getGenome());
        for (IBeeSpecies.Product product : bee.getSpecies().getProducts()) {
            if (random.nextFloat() < product.chance() * production) {
                produced.add(product.stack().copy());
            }
        }
        bee.age(level, getLifespanModifier(bee.getGenome()));
        for (int i = 0; i < frames.size(); i++) {
            ItemStack frame = frames.get(i);
            if (!frame.isEmpty() && frame.getItem() instanceof IHiveFrame hiveFrame) {
                ItemStack used = hiveFrame.frameUsed(this, frame, bee, wear);
                frames.set(i, used == null || used.isEmpty() ? ItemStack.EMPTY : used);
            }
        }
        if (bee.isAlive()) {
            bee.saveToStack(queen);
        } else {
            queen = ItemStack.EMPTY;
        }
        return produced;
    }
}
