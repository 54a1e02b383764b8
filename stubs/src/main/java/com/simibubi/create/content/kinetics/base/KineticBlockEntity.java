// Stand-in for the Create mod: a machine's block entity, fed one item at a time by the host.
package com.simibubi.create.content.kinetics.base;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public abstract class KineticBlockEntity extends BlockEntity {
    protected KineticBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    /** Processes the input and returns what the machine yields, or an empty stack. */
    public abstract ItemStack feed(ItemStack input);
}
