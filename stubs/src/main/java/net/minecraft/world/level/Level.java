// Stand-in for the host (Minecraft): blocks, block entities and recipes of one level, only what
// the mod and the host call.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Level {
    private static final BlockState AIR = new Block().defaultBlockState();
    private static final HolderLookup.Provider REGISTRIES = new HolderLookup.Provider() {
    };

    private final boolean clientSide;
    private final Map<BlockPos, BlockState> blocks;
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final RecipeManager recipeManager;

    public Level(boolean clientSide, Map<BlockPos, BlockState> blocks, RecipeManager recipeManager) {
        this.clientSide = clientSide;
        this.blocks = blocks;
        this.recipeManager = recipeManager;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, AIR);
    }

    public void setBlockAndUpdate(BlockPos pos, BlockState state) {
        blocks.put(pos, state);
        // The block entity is dropped even when only the state changes; the real level keeps it
        // while the block stays the same.
        blockEntities.remove(pos);
    }

    public void removeBlock(BlockPos pos) {
        blocks.remove(pos);
        blockEntities.remove(pos);
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.computeIfAbsent(pos, key -> {
            BlockState state = getBlockState(key);
            BlockEntity blockEntity = state.getBlock().newBlockEntity(key, state);
            if (blockEntity != null) {
                blockEntity.setLevel(this);
            }
            return blockEntity;
        });
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public HolderLookup.Provider registryAccess() {
        // One shared provider with no lookups stands in for the real registry access.
        return REGISTRIES;
    }

    public void addParticle(ParticleTypes type, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        if (clientSide) {
            Minecraft.getInstance().drawn.add(String.format(Locale.ROOT, "particle %s %.2f %.2f %.2f",
                    type.name().toLowerCase(Locale.ROOT), x, y, z));
        }
    }
}
