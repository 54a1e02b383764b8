// Stand-in for the host (Minecraft): only what the mod calls.
package net.minecraft.world.entity.player;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

public class Player {
    private final Map<InteractionHand, ItemStack> hands = new EnumMap<>(InteractionHand.class);
    private final String name;
    private boolean shiftKeyDown;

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
}
