// Stand-in for the Create mod: the controller between two crushing wheels; it looks its recipe up
// in findRecipe.
package com.simibubi.create.content.kinetics.crusher;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.block.state.BlockState;

public class CrushingWheelControllerBlockEntity extends KineticBlockEntity {
    private ItemStack inventory = ItemStack.EMPTY;

    public CrushingWheelControllerBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    protected Optional<RecipeHolder<? extends AbstractCrushingRecipe>> findRecipe() {
        // Only crushing recipes are tried; Create's crushing wheels fall back to milling recipes
        // when none matches.
        Optional<RecipeHolder<AbstractCrushingRecipe>> recipe = AllRecipeTypes.CRUSHING.find(new SingleRecipeInput(inventory), level);
        return recipe.map(holder -> holder);
    }

    @Override
    public ItemStack feed(ItemStack input) {
        inventory = input;
        return findRecipe().map(holder -> holder.value().getResultItem(level.registryAccess())).orElse(ItemStack.EMPTY);
    }
}
