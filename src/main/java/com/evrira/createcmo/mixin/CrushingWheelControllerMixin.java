/*
 * Lets a per-controller recipe preference replace the crushing wheel controller's own recipe
 * lookup. After findRecipe returns, the hook reads the found recipe's first ingredient and asks
 * RecipeSelectionService for a preferred recipe id at the controller's position. If that id names
 * a different crushing recipe known to the server's recipe manager, it becomes the return value
 * instead. Every other exit path leaves the original result untouched, including any thrown error,
 * which is only logged.
 */
package com.evrira.createcmo.mixin;

import com.evrira.createcmo.CreateCMO;
import com.evrira.createcmo.RecipeSelectionService;
import com.evrira.createcmo.SupportedMachine;
import com.simibubi.create.content.kinetics.crusher.AbstractCrushingRecipe;
import com.simibubi.create.content.kinetics.crusher.CrushingWheelControllerBlockEntity;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin to intercept recipe lookup in CrushingWheelControllerBlockEntity.
 *
 * This mixin allows us to override the default recipe selection when a player
 * has configured a preferred recipe for a specific crushing wheel controller.
 */
@Mixin(value = CrushingWheelControllerBlockEntity.class, remap = false)
public abstract class CrushingWheelControllerMixin {

    /**
     * Intercept findRecipe to check for player's preferred recipe selection.
     * If a preferred recipe is resolved via RecipeSelectionService, use it instead.
     */
    @Inject(method = "findRecipe", at = @At("RETURN"), cancellable = true, remap = false, require = 0)
    private void createcmo$onFindRecipe(CallbackInfoReturnable<Optional<RecipeHolder<? extends AbstractCrushingRecipe>>> cir) {
        // require = 0 lets loading continue even if findRecipe cannot be matched. Any Throwable
        // below is caught and logged, and the controller then keeps the recipe the original lookup
        // returned.
        try {
            CrushingWheelControllerBlockEntity blockEntity = (CrushingWheelControllerBlockEntity)(Object)this;
            // RecipeSelectionService needs a ServerLevel, so on the client the original result
            // always stands.
            if (!(blockEntity.getLevel() instanceof ServerLevel serverLevel)) {
                return;
            }

            Optional<RecipeHolder<? extends AbstractCrushingRecipe>> currentRecipe = cir.getReturnValue();
            // With no recipe found there is no ingredient to ask about, so an empty result is
            // never replaced by a preference.
            if (currentRecipe.isEmpty()) {
                return;
            }

            BlockPos controllerPos = blockEntity.getBlockPos();
            AbstractCrushingRecipe recipe = currentRecipe.get().value();
            NonNullList<Ingredient> ingredients = recipe.getIngredients();

            if (ingredients.isEmpty()) {
                return;
            }

            // The injected method receives no input stack, so every stack the recipe's first
            // ingredient accepts is passed instead of the item being crushed. For example, an
            // ingredient matching three items yields a three-element array.
            ItemStack[] possibleInputs = ingredients.get(0).getItems();
            if (possibleInputs.length == 0) {
                return;
            }

            ResourceLocation preferredRecipeId = RecipeSelectionService.resolvePreferredRecipeId(
                    serverLevel,
                    controllerPos,
                    SupportedMachine.CRUSHING_WHEEL,
                    possibleInputs
            );

            if (preferredRecipeId == null) {
                return;
            }

            // Don't override if it's the same recipe.
            ResourceLocation currentRecipeId = currentRecipe.get().id();
            if (currentRecipeId.equals(preferredRecipeId)) {
                return;
            }

            // Look up the preferred recipe from the recipe manager.
            Optional<RecipeHolder<?>> preferredRecipe = serverLevel.getRecipeManager().byKey(preferredRecipeId);
            // The instanceof check guards the unchecked cast below. An id that no longer resolves,
            // or that names a recipe of another type, leaves the original result in place.
            if (preferredRecipe.isPresent() && preferredRecipe.get().value() instanceof AbstractCrushingRecipe) {
                @SuppressWarnings("unchecked")
                Optional<RecipeHolder<? extends AbstractCrushingRecipe>> result =
                    (Optional<RecipeHolder<? extends AbstractCrushingRecipe>>) (Optional<?>) preferredRecipe;
                cir.setReturnValue(result);
            }
        } catch (Throwable t) {
            CreateCMO.LOGGER.error("Error in recipe selection mixin", t);
        }
    }
}
