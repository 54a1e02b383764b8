// Stand-in for NeoForge: only what the mod calls.
package net.neoforged.api.distmarker;

public @interface OnlyIn {
    Dist value();
}
