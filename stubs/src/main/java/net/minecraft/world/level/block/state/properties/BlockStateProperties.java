// Stand-in for the host (Minecraft): only what the mod calls.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public final class BlockStateProperties {
    public static final Property<Direction.Axis> AXIS = new Property<>("axis");

    private BlockStateProperties() {
    }

    public record Property<T>(String name) {
    }
}
