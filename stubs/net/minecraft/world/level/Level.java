// Stand-in for the host class net.minecraft.world.level.Level (Minecraft), for running the beeline mod without the game.
package net.minecraft.world.level;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;

// A world of block states and block entities kept in maps; anything not set is air.
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");
    private static final int MAX_UPDATE_DEPTH = 512;

    public record PlayedSound(BlockPos pos, SoundEvent sound, float volume, float pitch) {
    }

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    public final List<Entity> entities = new ArrayList<>();
    public final List<PlayedSound> sounds = new ArrayList<>();
    protected long gameTime;
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
    }

    private static ResourceKey<Level> key(String path) {
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace(path));
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public long getGameTime() {
        return gameTime;
    }

    @Nullable
    public MinecraftServer getServer() {
        // Always null here, for server and client levels alike, whereas the game's server level
        // returns its server.
        return null;
    }

    public RegistryAccess registryAccess() {
        // Always the empty registry access here, not the world's registries that the game
        // provides.
        return RegistryAccess.EMPTY;
    }

    /**
     * Both build limits are fixed per dimension here, whereas the game reads them from the
     * dimension type.
     */
    @Override
    public int getMinBuildHeight() {
        return dimension.equals(OVERWORLD) ? -64 : 0;
    }

    @Override
    public int getMaxBuildHeight() {
        return dimension.equals(OVERWORLD) ? 320 : 256;
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        // Every position in a dimension gets the same biome here.
        return dimension.equals(NETHER) ? Biomes.NETHER_WASTES : dimension.equals(END) ? Biomes.THE_END : Biomes.PLAINS;
    }

    public boolean isLoaded(BlockPos pos) {
        // Every position counts as loaded here, even outside the build height, where the game
        // reports false.
        return true;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        // Positions outside the build height read as plain air here; the game returns void air for
        // them.
        BlockState state = blocks.get(pos);
        return state != null ? state : Blocks.AIR.defaultBlockState();
    }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntity.setLevel(this);
        blockEntity.clearRemoved();
        BlockEntity previous = blockEntities.put(blockEntity.getBlockPos(), blockEntity);
        if (previous != null && previous != blockEntity) previous.setRemoved();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity removed = blockEntities.remove(pos);
        if (removed != null) removed.setRemoved();
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return setBlock(pos, state, flags, MAX_UPDATE_DEPTH);
    }

    // As the game does: store the state, let the old block clean up (onRemove; the client only drops a
    // stale block entity), keep or create the block entity, report the change, then offer the new state
    // to the six neighbours' updateShape and write back whatever they return.
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        // Unlike the game, there is no build-height check, the new state's onPlace and the
        // neighbours' neighborChanged are never called, and sendBlockUpdated is not called, so
        // UPDATE_NEIGHBORS and UPDATE_CLIENTS have no effect of their own.
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos, state);

        if (!isClientSide) {
            old.onRemove(this, pos, state, false);
        } else if (old.hasBlockEntity() && !old.is(state.getBlock())) {
            removeBlockEntity(pos);
        }

        BlockEntity existing = blockEntities.get(pos);
        if (state.getBlock() instanceof EntityBlock entityBlock) {
            if (existing != null && old.is(state.getBlock())) {
                existing.setBlockState(state);
            } else {
                if (existing != null) removeBlockEntity(pos);
                BlockEntity created = entityBlock.newBlockEntity(pos, state);
                if (created != null) setBlockEntity(created);
            }
        } else if (existing != null) {
            removeBlockEntity(pos);
        }

        onBlockStateChange(pos, old, state);

        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0 && recursionLeft > 0) {
            int neighbourFlags = flags & ~(Block.UPDATE_NEIGHBORS | 32);
            for (Direction direction : Direction.values()) {
                BlockPos neighborPos = pos.relative(direction);
                BlockState neighbor = getBlockState(neighborPos);
                BlockState updated = neighbor.updateShape(direction.getOpposite(), state, this, neighborPos, pos);
                if (updated != neighbor) setBlock(neighborPos, updated, neighbourFlags, recursionLeft - 1);
            }
        }
        return true;
    }

    // Called after every stored change; the server level mirrors it to the client.
    protected void onBlockStateChange(BlockPos pos, BlockState oldState, BlockState newState) {
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // Ignores isMoving and any fluid at the position; the game leaves the fluid's block in
        // place and adds a flag when the block is moving.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    // Drops what the block's loot table lists, then sets air. A block without a table drops nothing.
    public boolean destroyBlock(BlockPos pos, boolean drop) {
        // The game also plays the break particles and sound, leaves any fluid behind and scatters
        // drops slightly; here drops spawn exactly at the block centre and no break effect is
        // played.
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (drop && !isClientSide) {
            for (ItemStack stack : lootTableDrops(state.getBlock())) {
                addFreshEntity(new ItemEntity(this, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
            }
        }
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    // Reads data/<ns>/loot_table/blocks/<path>.json from the classpath. Only plain item entries are
    // known: each is dropped once per roll of its pool, and their conditions (survives_explosion) hold.
    private static List<ItemStack> lootTableDrops(Block block) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
        List<ItemStack> drops = new ArrayList<>();
        InputStream in = Level.class.getClassLoader()
                .getResourceAsStream("data/" + id.getNamespace() + "/loot_table/blocks/" + id.getPath() + ".json");
        if (in == null) return drops;
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            for (JsonElement pool : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("pools")) {
                for (int roll = 0; roll < pool.getAsJsonObject().get("rolls").getAsInt(); roll++) {
                    for (JsonElement entry : pool.getAsJsonObject().getAsJsonArray("entries")) {
                        String name = entry.getAsJsonObject().get("name").getAsString();
                        drops.add(new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(name))));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read the loot table of " + id, e);
        }
        return drops;
    }

    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    @Nullable
    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        return capability.getCapability(this, pos, getBlockState(pos), getBlockEntity(pos), context);
    }

    public boolean addFreshEntity(Entity entity) {
        entities.add(entity);
        return true;
    }

    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Every call is recorded with the player and source dropped, whereas the game plays the
        // sound to nearby players except the one passed.
        sounds.add(new PlayedSound(pos, sound, volume, pitch));
    }

    // Runs each loaded block entity's ticker, asked from its block as the game does.
    protected void tickBlockEntities() {
        for (BlockEntity blockEntity : new ArrayList<>(blockEntities.values())) {
            BlockPos pos = blockEntity.getBlockPos();
            if (blockEntity.isRemoved() || blockEntities.get(pos) != blockEntity || !isLoaded(pos)) continue;
            BlockState state = getBlockState(pos);
            if (state.getBlock() instanceof EntityBlock entityBlock) tickOne(entityBlock, state, blockEntity);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickOne(EntityBlock block, BlockState state, T blockEntity) {
        BlockEntityTicker<T> ticker = block.getTicker(this, state, (BlockEntityType<T>) blockEntity.getType());
        if (ticker != null) ticker.tick(this, blockEntity.getBlockPos(), state, blockEntity);
    }
}
