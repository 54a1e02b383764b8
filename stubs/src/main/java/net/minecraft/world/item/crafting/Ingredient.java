// Stand-in for the host (Minecraft): only what the mod calls.
package net.minecraft.world.item.crafting;

import java.util.Arrays;
import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;

public class Ingredient implements Predicate<ItemStack> {
    private final ItemStack[] items;

    private Ingredient(ItemStack[] items) {
        this.items = items;
    }

    public static Ingredient of(ItemStack... items) {
        return new Ingredient(items);
    }

    public ItemStack[] getItems() {
        return items.clone();
    }

    @Override
    public boolean test(ItemStack stack) {
        // With no items this matches nothing; the real Ingredient matches empty stacks.
        return Arrays.stream(items).anyMatch(item -> !stack.isEmpty() && item.getItem() == stack.getItem());
    }
}
