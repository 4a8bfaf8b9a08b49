// Stand-in for Minecraft's resource manager, handed to reload listeners.
package net.minecraft.server.packs.resources;

public interface ResourceManager {
}
