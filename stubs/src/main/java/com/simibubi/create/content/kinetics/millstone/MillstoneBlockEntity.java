// Stand-in for the Create mod: the millstone; tick() and process() each look the recipe up once,
// and lastRecipe caches it while the input still matches.
package com.simibubi.create.content.kinetics.millstone;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.block.state.BlockState;

public class MillstoneBlockEntity extends KineticBlockEntity {
    private MillingRecipe lastRecipe;
    private ItemStack input = ItemStack.EMPTY;
    private ItemStack output = ItemStack.EMPTY;

    public MillstoneBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    public void tick() {
        if (input.isEmpty()) {
            return;
        }
        RecipeInput recipeInput = new SingleRecipeInput(input);
        if (lastRecipe == null || !lastRecipe.matches(recipeInput, level)) {
            Optional<RecipeHolder<MillingRecipe>> recipe = AllRecipeTypes.MILLING.find(recipeInput, level);
            if (recipe.isEmpty()) {
                return;
            }
            lastRecipe = recipe.get().value();
        }
        process();
    }

    private void process() {
        RecipeInput recipeInput = new SingleRecipeInput(input);
        if (lastRecipe == null || !lastRecipe.matches(recipeInput, level)) {
            Optional<RecipeHolder<MillingRecipe>> recipe = AllRecipeTypes.MILLING.find(recipeInput, level);
            if (recipe.isEmpty()) {
                return;
            }
            lastRecipe = recipe.get().value();
        }
        output = lastRecipe.getResultItem(level.registryAccess());
        input = ItemStack.EMPTY;
    }

    @Override
    public ItemStack feed(ItemStack stack) {
        input = stack;
        output = ItemStack.EMPTY;
        // Mills at once within one tick; Create's millstone counts a timer down by rotation speed
        // over many ticks before processing.
        tick();
        return output;
    }
}
