// Stand-in for the host (Minecraft): only what the mod calls.
package net.minecraft.nbt;

public interface Tag {
    int TAG_LIST = 9;
    int TAG_COMPOUND = 10;

    int getId();
}
