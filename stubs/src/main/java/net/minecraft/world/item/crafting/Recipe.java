// Stand-in for the host (Minecraft): only what the mod calls.
package net.minecraft.world.item.crafting;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<T extends RecipeInput> {
    boolean matches(T input, Level level);

    NonNullList<Ingredient> getIngredients();

    ItemStack getResultItem(HolderLookup.Provider registries);
}
