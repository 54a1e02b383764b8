/*
 * Replaces the millstone's recipe lookups in tick and process with a wrapper. The wrapper first
 * runs the original AllRecipeTypes.find and may then substitute a preferred milling recipe. The
 * preference is resolved through RecipeSelectionService from the stack in input slot 0 and the
 * millstone's position. It is applied only when a recipe was found, the preferred id differs, and
 * it names a MillingRecipe. Because both call sites go through this one wrapper, tick and process
 * see the same substitution.
 */
package com.evrira.createcmo.mixin;

import com.evrira.createcmo.CreateCMO;
import com.evrira.createcmo.RecipeSelectionService;
import com.evrira.createcmo.SupportedMachine;
import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.kinetics.millstone.MillingRecipe;
import com.simibubi.create.content.kinetics.millstone.MillstoneBlockEntity;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Pins the millstone to the preferred recipe by redirecting {@code AllRecipeTypes.find}
 * in {@code tick} and {@code process}, so both receive the preferred recipe instead.
 *
 * <p>Falls back to the original find lookup when no preferred recipe is configured.
 */
@Mixin(value = MillstoneBlockEntity.class, remap = false)
public abstract class MillstoneBlockEntityMixin {

    /**
     * require = 2 demands that both call sites be redirected. If either one cannot be matched, the
     * mixin fails instead of pinning only one of them.
     */
    @Redirect(
            method = {"tick", "process"},
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/simibubi/create/AllRecipeTypes;find(Lnet/minecraft/world/item/crafting/RecipeInput;Lnet/minecraft/world/level/Level;)Ljava/util/Optional;"
            ),
            require = 2,
            remap = false
    )
    private Optional<RecipeHolder<MillingRecipe>> createcmo$pinMillingRecipe(
            AllRecipeTypes recipeType,
            RecipeInput input,
            Level level
    ) {
        // The original lookup runs outside the try block, so its result is still available to
        // return from the catch block.
        Optional<RecipeHolder<MillingRecipe>> original = recipeType.find(input, level);

        try {
            // An input with no natural recipe is never given one, so a preference cannot make an
            // otherwise unmillable item millable.
            if (!(level instanceof ServerLevel serverLevel) || original.isEmpty()) {
                return original;
            }

            ItemStack inputStack = input.getItem(0);
            // An empty slot 0 gives nothing to look a preference up by, so the natural result is
            // kept.
            if (inputStack.isEmpty()) {
                return original;
            }

            MillstoneBlockEntity blockEntity = (MillstoneBlockEntity)(Object)this;
            BlockPos pos = blockEntity.getBlockPos();

            ResourceLocation preferredRecipeId = RecipeSelectionService.resolvePreferredRecipeId(
                    serverLevel, pos, SupportedMachine.MILLSTONE, new ItemStack[]{inputStack});

            if (preferredRecipeId == null) {
                return original;
            }

            // If the preferred recipe is already what was found naturally, no change needed.
            if (original.get().id().equals(preferredRecipeId)) {
                return original;
            }

            Optional<RecipeHolder<?>> preferred = serverLevel.getRecipeManager().byKey(preferredRecipeId);
            if (preferred.isEmpty() || !(preferred.get().value() instanceof MillingRecipe)) {
                return original;
            }

            @SuppressWarnings("unchecked")
            Optional<RecipeHolder<MillingRecipe>> result =
                    (Optional<RecipeHolder<MillingRecipe>>) (Optional<?>) preferred;

            CreateCMO.LOGGER.debug("Millstone at {} pinned to preferred recipe {}", pos, preferredRecipeId);
            return result;

        } catch (Throwable t) {
            CreateCMO.LOGGER.error("Error in millstone recipe selection mixin", t);
            return original;
        }
    }
}
