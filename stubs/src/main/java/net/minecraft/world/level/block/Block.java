// Stand-in for the host (Minecraft): only what the mod and the host call.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    public BlockState defaultBlockState() {
        return new BlockState(this, Map.of());
    }

    /** Blocks that carry a block entity create it here. */
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return null;
    }
}
