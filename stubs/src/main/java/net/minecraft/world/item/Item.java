// Stand-in for the host (Minecraft): an item, named by BuiltInRegistries.ITEM.
package net.minecraft.world.item;

public class Item {
}
