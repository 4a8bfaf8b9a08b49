// Stand-in for Minecraft's frame timing, handed to each HUD element.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ZERO = new DeltaTracker() {};
}
