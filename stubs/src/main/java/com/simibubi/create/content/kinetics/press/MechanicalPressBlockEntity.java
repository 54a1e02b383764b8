// Stand-in for the Create mod: the mechanical press; it looks its recipe up in getRecipe.
package com.simibubi.create.content.kinetics.press;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.block.state.BlockState;

public class MechanicalPressBlockEntity extends KineticBlockEntity {
    public MechanicalPressBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    public Optional<RecipeHolder<PressingRecipe>> getRecipe(ItemStack item) {
        // Create tries sequenced assembly recipes first; this stub looks up plain pressing recipes
        // only.
        return AllRecipeTypes.PRESSING.find(new SingleRecipeInput(item), level);
    }

    @Override
    public ItemStack feed(ItemStack input) {
        return getRecipe(input).map(holder -> holder.value().getResultItem(level.registryAccess())).orElse(ItemStack.EMPTY);
    }
}
