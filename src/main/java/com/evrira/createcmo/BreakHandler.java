/*
 * Clears a machine's stored recipe preferences on the server when its block is broken. Crushing
 * wheel controllers are cleared directly, and other supported machines are found through
 * SupportedMachine.fromBlock. Both paths delete every preference that MachineSelections keeps
 * under the broken block's position.
 */
package com.evrira.createcmo;

import com.simibubi.create.content.kinetics.crusher.CrushingWheelControllerBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Handles clearing preferences when a machine is broken.
 */
@EventBusSubscriber(modid = CreateCMO.MOD_ID)
public class BreakHandler {

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (event.getLevel().isClientSide()) {
            return;
        }

        if (!(event.getLevel() instanceof ServerLevel serverLevel)) {
            return;
        }

        BlockState state = event.getState();
        BlockPos pos = event.getPos();

        // Check for crushing wheel controller directly (always clear preferences)
        if (state.getBlock() instanceof CrushingWheelControllerBlock) {
            clearPreferences(serverLevel, pos);
            return;
        }

        // Check for other supported machines (but not crushing wheels, handled above)
        SupportedMachine machine = SupportedMachine.fromBlock(state);
        // The wheel block itself is excluded because wheel preferences are stored under the
        // controller position, which WrenchHandler sends, so breaking a wheel keeps them.
        if (machine != null && machine != SupportedMachine.CRUSHING_WHEEL) {
            clearPreferences(serverLevel, pos);
        }
    }

    private static void clearPreferences(ServerLevel level, BlockPos pos) {
        MachineSelections selections = MachineSelections.get(level);
        // Skips the clear and its debug log when the level yields no storage or the position has
        // no entries.
        if (selections != null && selections.hasPreferences(pos)) {
            selections.clearAllPreferences(pos);
            CreateCMO.LOGGER.debug("Cleared preferences for broken machine at {}", pos);
        }
    }
}
