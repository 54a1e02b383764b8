/*
 * Applies the same preferred-recipe override to the mechanical press's getRecipe lookup. After the
 * original method returns, the hook passes the stack being pressed and the press position to
 * RecipeSelectionService. A found recipe is replaced only when the preferred id differs from it
 * and resolves to a PressingRecipe. Client levels, empty results, missing preferences and errors
 * all leave the original return value.
 */
package com.evrira.createcmo.mixin;

import com.evrira.createcmo.CreateCMO;
import com.evrira.createcmo.RecipeSelectionService;
import com.evrira.createcmo.SupportedMachine;
import com.simibubi.create.content.kinetics.press.MechanicalPressBlockEntity;
import com.simibubi.create.content.kinetics.press.PressingRecipe;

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
 * Mixin to intercept recipe lookup in MechanicalPressBlockEntity.
 */
@Mixin(value = MechanicalPressBlockEntity.class, remap = false)
public abstract class MechanicalPressMixin {

    /**
     * require = 0 makes the injection optional, so a missing getRecipe target does not stop
     * loading. The stack parameter mirrors the target method's argument and is what gets handed to
     * the preference lookup.
     */
    @Inject(method = "getRecipe", at = @At("RETURN"), cancellable = true, remap = false, require = 0)
    private void createcmo$onGetRecipe(ItemStack stack, CallbackInfoReturnable<Optional<RecipeHolder<PressingRecipe>>> cir) {
        try {
            MechanicalPressBlockEntity blockEntity = (MechanicalPressBlockEntity)(Object)this;
            if (!(blockEntity.getLevel() instanceof ServerLevel serverLevel)) {
                return;
            }

            Optional<RecipeHolder<PressingRecipe>> currentRecipe = cir.getReturnValue();
            if (currentRecipe.isEmpty()) {
                return;
            }

            BlockPos pos = blockEntity.getBlockPos();
            PressingRecipe recipe = currentRecipe.get().value();
            NonNullList<Ingredient> ingredients = recipe.getIngredients();
            // A recipe without ingredients is never overridden, even though its ingredients are
            // not read further here.
            if (ingredients.isEmpty()) {
                return;
            }

            // The pressed stack, not every item that the recipe's ingredient accepts.
            ItemStack[] possibleInputs = new ItemStack[]{stack};
            if (possibleInputs.length == 0) {
                return;
            }

            ResourceLocation preferredRecipeId = RecipeSelectionService.resolvePreferredRecipeId(
                    serverLevel, pos, SupportedMachine.PRESS, possibleInputs);

            if (preferredRecipeId == null) {
                return;
            }

            // When the ids match, the original holder is returned unchanged rather than the recipe
            // manager's copy.
            ResourceLocation currentRecipeId = currentRecipe.get().id();
            if (currentRecipeId.equals(preferredRecipeId)) {
                return;
            }

            Optional<RecipeHolder<?>> preferredRecipe = serverLevel.getRecipeManager().byKey(preferredRecipeId);
            // Only a PressingRecipe may be returned, because the cast below is unchecked. An id of
            // another recipe type, or one that is no longer loaded, keeps the original.
            if (preferredRecipe.isPresent()
                    && preferredRecipe.get().value() instanceof PressingRecipe) {
                @SuppressWarnings("unchecked")
                Optional<RecipeHolder<PressingRecipe>> result =
                        (Optional<RecipeHolder<PressingRecipe>>) (Optional<?>) preferredRecipe;
                cir.setReturnValue(result);
            }
        } catch (Throwable t) {
            // Errors are logged and swallowed, so a failing lookup leaves the press using its own
            // recipe.
            CreateCMO.LOGGER.error("Error in press recipe selection mixin", t);
        }
    }
}
