// Stand-in for Fabric API's resource reload listener.
package net.fabricmc.fabric.api.resource;

import net.minecraft.server.packs.resources.ResourceManager;

public interface SimpleSynchronousResourceReloadListener {
    void onResourceManagerReload(ResourceManager manager);
}
