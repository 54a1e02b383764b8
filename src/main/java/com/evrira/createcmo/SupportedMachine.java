/*
 * Lists the Create machines that support recipe choices. Each has a persisted id, an input model,
 * and two instanceof predicates that recognise its block state and its recipe type. Lookups go by
 * id, as when saved defaults are loaded, or by block state, as when a block is broken or wrenched.
 */
package com.evrira.createcmo;

import com.simibubi.create.content.kinetics.crusher.AbstractCrushingRecipe;
import com.simibubi.create.content.kinetics.crusher.CrushingWheelBlock;
import com.simibubi.create.content.kinetics.millstone.MillingRecipe;
import com.simibubi.create.content.kinetics.millstone.MillstoneBlock;
import com.simibubi.create.content.kinetics.press.MechanicalPressBlock;
import com.simibubi.create.content.kinetics.press.PressingRecipe;

import java.util.function.Predicate;

import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Registry for machines we support with recipe options.
 * Each machine declares its input model and how to match its blocks and recipes.
 */
public enum SupportedMachine {
    /**
     * All three constants use SINGLE_ITEM, and byId and fromBlock search them in this order.
     */
    CRUSHING_WHEEL(
        "crushing_wheel",
        InputModel.SINGLE_ITEM,
        state -> state.getBlock() instanceof CrushingWheelBlock,
        recipe -> recipe instanceof AbstractCrushingRecipe
    ),
    PRESS(
        "press",
        InputModel.SINGLE_ITEM,
        state -> state.getBlock() instanceof MechanicalPressBlock,
        recipe -> recipe instanceof PressingRecipe
    ),
    MILLSTONE(
        "millstone",
        InputModel.SINGLE_ITEM,
        state -> state.getBlock() instanceof MillstoneBlock,
        recipe -> recipe instanceof MillingRecipe
    );

    public enum InputModel {
        SINGLE_ITEM,
        BASIN_MULTI
    }

    private final String id;
    private final InputModel inputModel;
    private final Predicate<BlockState> blockMatcher;
    private final Predicate<Recipe<?>> recipeMatcher;

    SupportedMachine(String id, InputModel inputModel, Predicate<BlockState> blockMatcher,
                     Predicate<Recipe<?>> recipeMatcher) {
        this.id = id;
        this.inputModel = inputModel;
        this.blockMatcher = blockMatcher;
        this.recipeMatcher = recipeMatcher;
    }

    /**
     * These ids are written into saved data, so renaming one makes load drop the defaults stored
     * under the old id.
     */
    public String id() {
        return id;
    }

    public InputModel inputModel() {
        return inputModel;
    }

    public boolean matchesBlock(BlockState state) {
        return blockMatcher.test(state);
    }

    public boolean matchesRecipe(Recipe<?> recipe) {
        return recipeMatcher.test(recipe);
    }

    /**
     * Searches the values in order and returns null for an unknown id; a null id also gives null,
     * since equals is called on the stored id.
     */
    public static SupportedMachine byId(String id) {
        for (SupportedMachine machine : values()) {
            if (machine.id.equals(id)) {
                return machine;
            }
        }
        return null;
    }

    /**
     * Returns the first constant whose block predicate accepts the state, or null; BreakHandler
     * and WrenchHandler both branch on the null case.
     */
    public static SupportedMachine fromBlock(BlockState state) {
        for (SupportedMachine machine : values()) {
            if (machine.blockMatcher.test(state)) {
                return machine;
            }
        }
        return null;
    }
}
