// Stand-in for the host (Minecraft): only what the mod calls.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new HashMap<>();

    @Override
    public int getId() {
        return TAG_COMPOUND;
    }

    public void put(String key, Tag tag) {
        values.put(key, tag);
    }

    /**
     * Stores a raw Integer rather than an IntTag, so getInt finds only values put by putInt, while
     * the real class reads any numeric tag.
     */
    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public int getInt(String key) {
        return values.get(key) instanceof Integer value ? value : 0;
    }

    public String getString(String key) {
        return values.get(key) instanceof String value ? value : "";
    }

    public CompoundTag getCompound(String key) {
        return values.get(key) instanceof CompoundTag value ? value : new CompoundTag();
    }

    public ListTag getList(String key, int type) {
        return values.get(key) instanceof ListTag list && (list.size() == 0 || list.getElementType() == type)
                ? list : new ListTag();
    }
}
