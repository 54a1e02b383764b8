// Stand-in for the Create mod: its recipe types, each finding the first recipe of its kind that
// matches, in the order the recipes came.
package com.simibubi.create;

import com.simibubi.create.content.kinetics.crusher.AbstractCrushingRecipe;
import com.simibubi.create.content.kinetics.millstone.MillingRecipe;
import com.simibubi.create.content.kinetics.press.PressingRecipe;

import java.util.Optional;

import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.level.Level;

public enum AllRecipeTypes {
    CRUSHING(AbstractCrushingRecipe.class),
    PRESSING(PressingRecipe.class),
    MILLING(MillingRecipe.class);

    private final Class<? extends Recipe<RecipeInput>> recipeClass;

    AllRecipeTypes(Class<? extends Recipe<RecipeInput>> recipeClass) {
        this.recipeClass = recipeClass;
    }

    @SuppressWarnings("unchecked")
    public <R extends Recipe<?>> Optional<RecipeHolder<R>> find(RecipeInput input, Level level) {
        // Filters by Java class; Create instead asks the recipe manager for its registered recipe
        // type.
        return level.getRecipeManager().getRecipes().stream()
                .filter(holder -> recipeClass.isInstance(holder.value())
                        && recipeClass.cast(holder.value()).matches(input, level))
                .map(holder -> (RecipeHolder<R>) holder)
                .findFirst();
    }
}
