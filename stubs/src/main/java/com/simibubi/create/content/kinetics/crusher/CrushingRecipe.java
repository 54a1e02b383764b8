// Stand-in for the Create mod: only what the mod and the host call.
package com.simibubi.create.content.kinetics.crusher;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public class CrushingRecipe extends AbstractCrushingRecipe {
    public CrushingRecipe(Ingredient ingredient, ItemStack result) {
        super(ingredient, result);
    }
}
