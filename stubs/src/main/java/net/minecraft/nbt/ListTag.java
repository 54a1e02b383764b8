// Stand-in for the host (Minecraft): only what the mod calls.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class ListTag implements Tag {
    private final List<Tag> tags = new ArrayList<>();

    @Override
    public int getId() {
        return TAG_LIST;
    }

    public int getElementType() {
        return tags.isEmpty() ? 0 : tags.get(0).getId();
    }

    public int size() {
        return tags.size();
    }

    public boolean add(Tag tag) {
        if (!tags.isEmpty() && tag.getId() != getElementType()) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + getElementType());
        }
        return tags.add(tag);
    }

    /**
     * A negative index throws here, where the real class returns an empty tag.
     */
    public CompoundTag getCompound(int index) {
        return index < tags.size() && tags.get(index) instanceof CompoundTag tag ? tag : new CompoundTag();
    }
}
