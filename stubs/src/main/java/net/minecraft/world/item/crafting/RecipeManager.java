// Stand-in for the host (Minecraft): the recipes that data packs brought, in the order they came.
package net.minecraft.world.item.crafting;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public class RecipeManager {
    private final Map<ResourceLocation, RecipeHolder<?>> recipes = new LinkedHashMap<>();

    public void add(RecipeHolder<?> recipe) {
        recipes.put(recipe.id(), recipe);
    }

    public Optional<RecipeHolder<?>> byKey(ResourceLocation id) {
        return Optional.ofNullable(recipes.get(id));
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return recipes.values();
    }
}
