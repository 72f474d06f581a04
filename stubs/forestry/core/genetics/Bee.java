// Stand-in for the host class forestry.core.genetics.Bee (Forestry), for running the beeline mod without the game.
package forestry.core.genetics;

import javax.annotation.Nullable;

import forestry.api.apiculture.genetics.IBee;
import forestry.api.apiculture.genetics.IBeeSpecies;
import forestry.api.core.genetics.IGenome;
import forestry.api.core.genetics.ILifeStage;
import forestry.api.core.genetics.alleles.BeeChromosomes;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Bee implements IBee {
    private static final RandomSource FALLBACK_RANDOM = RandomSource.create();
    private final IGenome genome;
    private int health;
    private final int maxHealth;

    Bee(IGenome genome) {
        this(genome, genome.getActiveValue(BeeChromosomes.LIFESPAN), genome.getActiveValue(BeeChromosomes.LIFESPAN));
    }

    Bee(IGenome genome, int health, int maxHealth) {
        this.genome = genome;
        this.health = health;
        this.maxHealth = maxHealth;
    }

    @Override
    public IBeeSpecies getSpecies() {
        return (IBeeSpecies) genome.getActiveSpecies();
    }

    @Override
    public IBeeSpecies getInactiveSpecies() {
        return (IBeeSpecies) genome.getInactiveSpecies();
    }

    @Override
    public IGenome getGenome() {
        return genome;
    }

    // Keeps health and max health; only the genes change.
    @Override
    public Bee copyWithGenome(IGenome genome) {
        return new Bee(genome, health, maxHealth);
    }

    @Override
    public ItemStack createStack(ILifeStage stage) {
        ItemStack stack = new ItemStack(BeeItem.forStage(stage));
        saveToStack(stack);
        return stack;
    }

    @Override
    public void saveToStack(ItemStack stack) {
        stack.set(BeeItem.INDIVIDUAL, new BeeItem.Data(getSpecies().id(), getInactiveSpecies().id(), health, maxHealth));
    }

    @Override
    public int getHealth() {
        return health;
    }

    @Override
    public int getMaxHealth() {
        return maxHealth;
    }

    @Override
    public void setHealth(int health) {
        this.health = Math.max(0, Math.min(health, maxHealth));
    }

    @Override
    public boolean isAlive() {
        return health > 0;
    }

    // Loses 1/modifier health per step; the fractional part is lost with that probability.
    @Override
    public void age(@Nullable Level level, float lifespanModifier) {
        float loss = 1f / Math.max(lifespanModifier, 0.01f);
        int whole = (int) loss;
        RandomSource random = level != null ? level.random : FALLBACK_RANDOM;
        if (random.nextFloat() < loss - whole) {
            whole++;
        }
        health = Math.max(0, health - whole);
    }

    @Override
    public String toString() {
        return "Bee[" + getSpecies() + "/" + getInactiveSpecies() + ", " + health + "/" + maxHealth + "]";
    }
}
