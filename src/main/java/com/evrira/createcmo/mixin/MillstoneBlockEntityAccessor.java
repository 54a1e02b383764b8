/*
 * Mixin accessor that generates a setter for the millstone's lastRecipe field, so other code can
 * write that cached recipe directly.
 */
package com.evrira.createcmo.mixin;

import com.simibubi.create.content.kinetics.millstone.MillingRecipe;
import com.simibubi.create.content.kinetics.millstone.MillstoneBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Accessor to set the lastRecipe field on MillstoneBlockEntity.
 */
@Mixin(value = MillstoneBlockEntity.class, remap = false)
public interface MillstoneBlockEntityAccessor {
    @Accessor(value = "lastRecipe", remap = false)
    void createcmo$setLastRecipe(MillingRecipe recipe);
}
