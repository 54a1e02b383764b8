package com.evrira.createcmo.client;

import com.evrira.createcmo.CreateCMO;
import com.evrira.createcmo.SupportedMachine;
import com.simibubi.create.content.kinetics.crusher.CrushingWheelBlock;
import com.simibubi.create.content.kinetics.crusher.CrushingWheelControllerBlock;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Checks each client tick if player is looking at a SUPPORTED machine with a wrench.
 * Updates preview state for wheels (crusher), controller particles for other supported machines.
 */
@OnlyIn(Dist.CLIENT)
@EventBusSubscriber(modid = CreateCMO.MOD_ID, value = Dist.CLIENT)
public class WheelHoverHandler {
    
    /**
     * This marks that a preview was pushed to the renderer, so clearPreview only calls
     * clearHoverPreview once per hover. It is also set for machines other than crushing wheels.
     */
    private static BlockPos lastHoveredWheel = null;
    
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Every early exit clears the preview. This lets the HUD hint fade out instead of waiting
        // for the timeout.
        if (mc.player == null || mc.level == null) {
            clearPreview();
            return;
        }
        
        // Don't process while the game is paused
        if (mc.isPaused()) {
            clearPreview();
            return;
        }
        
        // Check if player is holding a wrench
        ItemStack mainHand = mc.player.getItemInHand(InteractionHand.MAIN_HAND);
        if (!isWrench(mainHand)) {
            clearPreview();
            return;
        }
        
        // Get what player is looking at
        HitResult hitResult = mc.hitResult;
        if (hitResult == null || hitResult.getType() != HitResult.Type.BLOCK) {
            clearPreview();
            return;
        }
        
        // The BLOCK type check above is what makes this cast hold.
        BlockHitResult blockHit = (BlockHitResult) hitResult;
        BlockPos blockPos = blockHit.getBlockPos();
        BlockState blockState = mc.level.getBlockState(blockPos);
        
        // Use generic multi-type detection - check if it's ANY supported machine
        SupportedMachine machine = SupportedMachine.fromBlock(blockState);
        // A null result means the block is not a supported machine.
        if (machine == null) {
            clearPreview();
            return;
        }
        
        // For crushing wheel: use special preview for paired selection
        if (machine == SupportedMachine.CRUSHING_WHEEL) {
            updatePreview(mc.level, blockPos, blockState, blockHit);
        } else {
            // For other machines: highlight the block and render particles over it
            SelectionFeedbackRenderer.updateHoverPreview(blockPos, null);
            SelectionFeedbackRenderer.spawnHoverParticles(blockPos);
            lastHoveredWheel = blockPos;
        }
    }
    
    /**
     * Update preview highlighting for crushing wheel pairs
     */
    private static void updatePreview(Level level, BlockPos wheelPos, BlockState wheelState, BlockHitResult hitResult) {
        // Find adjacent controller
        Direction.Axis rotationAxis = wheelState.getValue(BlockStateProperties.AXIS);
        List<BlockPos> controllers = findAdjacentControllers(level, wheelPos, rotationAxis);
        
        if (controllers.isEmpty()) {
            clearPreview();
            return;
        }
        
        BlockPos controllerPos;
        if (controllers.size() == 1) {
            controllerPos = controllers.getFirst();
        } else {
            // Multiple controllers - select based on hit position
            controllerPos = selectControllerByHitDirection(wheelPos, controllers, hitResult);
        }
        
        // Find partner wheel
        BlockPos partnerPos = findPartnerWheel(level, wheelPos, controllerPos);
        
        // Always update preview when looking at a wheel with a controller
        // (partner falls back to the hovered wheel itself if none is found)
        SelectionFeedbackRenderer.updateHoverPreview(wheelPos, partnerPos);
        
        // Track the hovered wheel so clearPreview knows to reset the preview
        if (!wheelPos.equals(lastHoveredWheel)) {
            // equals(null) is false, so the first hovered wheel is always recorded.
            lastHoveredWheel = wheelPos;
        }
        
        // Spawn particles on controller
        SelectionFeedbackRenderer.spawnHoverParticles(controllerPos);
    }
    
    /**
     * Find all adjacent controller blocks perpendicular to rotation axis
     */
    private static List<BlockPos> findAdjacentControllers(Level level, BlockPos wheelPos, Direction.Axis rotationAxis) {
        // Four directions are checked, so up to four controllers can be added. The 2 is only an
        // initial capacity.
        List<BlockPos> controllers = new ArrayList<>(2);
        
        for (Direction dir : Direction.values()) {
            // Directions along the rotation axis are skipped, because controllers are only looked
            // for in the wheel's rotation plane.
            if (dir.getAxis() == rotationAxis) continue;
            
            BlockPos checkPos = wheelPos.relative(dir);
            BlockState state = level.getBlockState(checkPos);
            
            if (state.getBlock() instanceof CrushingWheelControllerBlock) {
                controllers.add(checkPos);
            }
        }
        
        return controllers;
    }
    
    /**
     * Select controller based on where player hit the wheel (from player's view)
     */
    private static BlockPos selectControllerByHitDirection(BlockPos wheelPos, List<BlockPos> controllers, BlockHitResult hitResult) {
        Direction hitFace = hitResult.getDirection();
        // If the hit face points straight at a controller, that controller wins outright.
        BlockPos hitSidePos = wheelPos.relative(hitFace);
        
        // Check if hit side is perpendicular (adjacent to controller)
        for (BlockPos controllerPos : controllers) {
            if (controllerPos.equals(hitSidePos)) {
                return controllerPos;
            }
        }
        
        // Fallback: hit face is parallel or diagonal - find controller closest to hit location
        double hitX = hitResult.getLocation().x - wheelPos.getX() - 0.5;
        double hitY = hitResult.getLocation().y - wheelPos.getY() - 0.5;
        double hitZ = hitResult.getLocation().z - wheelPos.getZ() - 0.5;
        
        BlockPos bestController = controllers.getFirst();
        double bestDistance = Double.MAX_VALUE;
        
        for (BlockPos controllerPos : controllers) {
            double ctrlX = controllerPos.getX() - wheelPos.getX();
            double ctrlY = controllerPos.getY() - wheelPos.getY();
            double ctrlZ = controllerPos.getZ() - wheelPos.getZ();
            
            // This is a Manhattan distance. The strict < keeps the earlier controller in Direction
            // order on ties.
            double distance = Math.abs(hitX - ctrlX) + Math.abs(hitY - ctrlY) + Math.abs(hitZ - ctrlZ);
            if (distance < bestDistance) {
                bestDistance = distance;
                bestController = controllerPos;
            }
        }
        
        return bestController;
    }
    
    /**
     * Find partner wheel for paired selection
     */
    private static BlockPos findPartnerWheel(Level level, BlockPos clickedWheelPos, BlockPos controllerPos) {
        // Partner is on opposite side of controller
        BlockPos oppositePos = new BlockPos(
            2 * controllerPos.getX() - clickedWheelPos.getX(),
            2 * controllerPos.getY() - clickedWheelPos.getY(),
            2 * controllerPos.getZ() - clickedWheelPos.getZ()
        );
        
        // The partner is the wheel mirrored through the controller. Example: wheel (10,64,5) and
        // controller (11,64,5) give (12,64,5).
        BlockState oppositeState = level.getBlockState(oppositePos);
        if (oppositeState.getBlock() instanceof CrushingWheelBlock) {
            return oppositePos;
        }
        
        // With no partner, the hovered wheel is returned again, so both highlights fall on the
        // same block.
        return clickedWheelPos;
    }
    
    private static void clearPreview() {
        if (lastHoveredWheel != null) {
            lastHoveredWheel = null;
            SelectionFeedbackRenderer.clearHoverPreview();
        }
    }
    
    private static boolean isWrench(ItemStack stack) {
        if (stack.isEmpty()) return false;
        
        String itemId = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
        
        // The exact id is checked first. Any item id containing "wrench" in any namespace is
        // accepted below.
        if (itemId.equals("create:wrench")) {
            return true;
        }
        
        String lowerId = itemId.toLowerCase();
        return lowerId.contains("wrench");
    }
}
