// Stand-in for the host (Minecraft): only what the mod calls.
package net.minecraft.world.entity.player;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Player {
    private final Map<InteractionHand, ItemStack> hands = new EnumMap<>(InteractionHand.class);
    private final String name;
    private boolean shiftKeyDown;
    /**
     * Set directly here; the real player derives eye position from its position and eye height.
     */
    private Vec3 eyePosition = new Vec3(0, 0, 0);

    public Player(String name) {
        this.name = name;
    }

    public Component getName() {
        return Component.literal(name);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hands.getOrDefault(hand, ItemStack.EMPTY);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        hands.put(hand, stack);
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public void setEyePosition(Vec3 eyePosition) {
        this.eyePosition = eyePosition;
    }

    /** Whether the block is within a survival player's reach of 4.5 blocks, plus the given distance. */
    public boolean canInteractWithBlock(BlockPos pos, double distance) {
        AABB box = new AABB(pos);
        double dx = eyePosition.x - Math.clamp(eyePosition.x, box.minX, box.maxX);
        double dy = eyePosition.y - Math.clamp(eyePosition.y, box.minY, box.maxY);
        double dz = eyePosition.z - Math.clamp(eyePosition.z, box.minZ, box.maxZ);
        // Fixed here; the real player reads its block interaction range attribute.
        double reach = 4.5 + distance;
        return dx * dx + dy * dy + dz * dz < reach * reach;
    }
}
