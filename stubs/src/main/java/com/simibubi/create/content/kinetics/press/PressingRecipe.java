// Stand-in for the Create mod: only what the mod and the host call.
package com.simibubi.create.content.kinetics.press;

import com.simibubi.create.content.processing.recipe.ProcessingRecipe;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public class PressingRecipe extends ProcessingRecipe {
    public PressingRecipe(Ingredient ingredient, ItemStack result) {
        super(ingredient, result);
    }
}
