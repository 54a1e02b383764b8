// Stand-in for the host (Minecraft): the item registry, where every id names an item.
package net.minecraft.core.registries;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
    public static final Registry ITEM = new Registry();

    private BuiltInRegistries() {
    }

    public static final class Registry {
        private final Map<ResourceLocation, Item> items = new HashMap<>();
        private final Map<Item, ResourceLocation> keys = new HashMap<>();

        public Item get(ResourceLocation id) {
            // An unknown id makes a new item here; the real item registry returns air.
            return items.computeIfAbsent(id, key -> {
                Item item = new Item();
                keys.put(item, key);
                return item;
            });
        }

        public ResourceLocation getKey(Item item) {
            return keys.get(item);
        }
    }
}
