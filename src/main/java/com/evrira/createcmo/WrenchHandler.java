package com.evrira.createcmo;

import com.evrira.createcmo.network.OpenGuiPacket;
import com.simibubi.create.content.kinetics.crusher.CrushingWheelControllerBlock;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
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
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Handles wrench clicks to open compatible machine GUIs.
 * Uses Ctrl+right-click with a wrench.
 * Only runs on client side.
 */
@EventBusSubscriber(modid = CreateCMO.MOD_ID, value = Dist.CLIENT)
public class WrenchHandler {

    /**
     * Runs on the client only and sends a packet. No saved data is touched here.
     */
    @SubscribeEvent
    public static void onUseInput(InputEvent.InteractionKeyMappingTriggered event) {
        if (!event.isUseItem()) {
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        Level level = mc.level;
        if (player == null || level == null) {
            return;
        }

        // Requires Ctrl held with Shift released; any other combination falls through to normal
        // use.
        if (!Screen.hasControlDown() || player.isShiftKeyDown()) {
            return;
        }

        InteractionHand hand = event.getHand();
        ItemStack heldItem = player.getItemInHand(hand);
        if (!isWrench(heldItem)) {
            return;
        }

        // Skips misses and entity targets.
        if (!(mc.hitResult instanceof BlockHitResult hitResult)
                || hitResult.getType() != HitResult.Type.BLOCK) {
            return;
        }

        BlockPos pos = hitResult.getBlockPos();
        BlockState state = level.getBlockState(pos);
        SupportedMachine machine = SupportedMachine.fromBlock(state);
        if (machine == null) {
            return;
        }

        // The event is cancelled once the block is supported, even if no controller is found
        // below. Unsupported blocks keep their normal use.
        event.setCanceled(true);

        if (machine == SupportedMachine.CRUSHING_WHEEL) {
            // Crushing wheels carry an AXIS property, and their controllers sit perpendicular to
            // that axis.
            Direction.Axis rotationAxis = state.getValue(BlockStateProperties.AXIS);
            BlockPos controllerPos = findControllerForClick(level, pos, rotationAxis, hitResult);
            if (controllerPos == null) {
                return;
            }

            // The controller is sent as the machine position, and the clicked wheel is sent as the
            // second position.
            PacketDistributor.sendToServer(new OpenGuiPacket(SupportedMachine.CRUSHING_WHEEL, controllerPos, pos));
            return;
        }

        // Other machines are their own controller, so both positions are the clicked block.
        PacketDistributor.sendToServer(new OpenGuiPacket(machine, pos, pos));
    }

    /**
     * Finds the nearest controller block adjacent to a crushing wheel.
     * Scans all 4 directions perpendicular to the wheel's rotation axis.
     * If multiple controllers found, prefers the one on the clicked face, otherwise uses the hit location.
     *
     * @param level The level
     * @param wheelPos Position of the crushing wheel that was clicked
     * @param rotationAxis Axis of rotation (controllers are perpendicular to this)
     * @param hitResult The block hit result containing the exact hit location
     * @return Position of the nearest controller, or null if none found
     */
    private static BlockPos findControllerForClick(Level level, BlockPos wheelPos,
                                                    Direction.Axis rotationAxis,
                                                    BlockHitResult hitResult) {
        // Scan for controllers in all 4 perpendicular directions
        List<BlockPos> controllers = new ArrayList<>(2);

        // Of the six directions, the two along the axis are skipped, which leaves four.
        for (Direction dir : Direction.values()) {
            if (dir.getAxis() == rotationAxis) {
                continue;  // Skip parallel directions
            }

            BlockPos adjacentPos = wheelPos.relative(dir);
            BlockState adjacentState = level.getBlockState(adjacentPos);
            if (adjacentState.getBlock() instanceof CrushingWheelControllerBlock) {
                controllers.add(adjacentPos);
            }
        }

        if (controllers.isEmpty()) {
            return null;
        }

        if (controllers.size() == 1) {
            return controllers.getFirst();
        }

        // A controller directly behind the clicked face is the most likely intended target.
        Direction hitFace = hitResult.getDirection();
        BlockPos hitSidePos = wheelPos.relative(hitFace);
        for (BlockPos controllerPos : controllers) {
            if (controllerPos.equals(hitSidePos)) {
                return controllerPos;
            }
        }

        // Multiple controllers and none on the clicked face - use hit location relative to the wheel center
        double hitX = hitResult.getLocation().x - wheelPos.getX() - 0.5;
        double hitY = hitResult.getLocation().y - wheelPos.getY() - 0.5;
        double hitZ = hitResult.getLocation().z - wheelPos.getZ() - 0.5;

        // Find the controller whose center is closest to the hit point
        BlockPos closest = controllers.getFirst();
        // Because the comparison is strict, a tie keeps the controller found first in
        // Direction.values() order.
        double closestDist = Double.MAX_VALUE;

        for (BlockPos controllerPos : controllers) {
            double dx = controllerPos.getX() - wheelPos.getX();
            double dy = controllerPos.getY() - wheelPos.getY();
            double dz = controllerPos.getZ() - wheelPos.getZ();

            // Manhattan distance from hit point to controller center
            double dist = Math.abs(hitX - dx) + Math.abs(hitY - dy) + Math.abs(hitZ - dz);
            if (dist < closestDist) {
                closestDist = dist;
                closest = controllerPos;
            }
        }

        return closest;
    }

    /**
     * Besides Create's wrench, any item whose registry id contains "wrench" qualifies, in any
     * namespace.
     */
    private static boolean isWrench(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }

        String itemId = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
        if (itemId.equals("create:wrench")) {
            return true;
        }

        String itemName = itemId.toLowerCase();
        return itemName.contains("wrench");
    }
}
