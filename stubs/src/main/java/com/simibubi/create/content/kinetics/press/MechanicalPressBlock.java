// Stand-in for the Create mod: only what the mod and the host call.
package com.simibubi.create.content.kinetics.press;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class MechanicalPressBlock extends Block {
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MechanicalPressBlockEntity(pos, state);
    }
}
