// Stand-in for the host (Minecraft): only what the mod calls.
package net.minecraft.core.particles;

public enum ParticleTypes {
    HAPPY_VILLAGER
}
