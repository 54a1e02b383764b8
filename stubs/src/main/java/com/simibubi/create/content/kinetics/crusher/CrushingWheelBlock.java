// Stand-in for the Create mod: a crushing wheel, turning about its AXIS.
package com.simibubi.create.content.kinetics.crusher;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class CrushingWheelBlock extends Block {
    @Override
    public BlockState defaultBlockState() {
        return super.defaultBlockState().setValue(BlockStateProperties.AXIS, Direction.Axis.Y);
    }
}
