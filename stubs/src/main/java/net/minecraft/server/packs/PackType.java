// Stand-in for Minecraft's kinds of resource pack.
package net.minecraft.server.packs;

public enum PackType {
    /**
     * Only client resources; Minecraft also has SERVER_DATA.
     */
    CLIENT_RESOURCES
}
