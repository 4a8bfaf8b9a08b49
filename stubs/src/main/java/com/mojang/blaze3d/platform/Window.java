// Stand-in for the game window: a 640 x 360 GUI-scaled screen.
package com.mojang.blaze3d.platform;

public final class Window {
    /**
     * Fixed here; Minecraft's size follows the real window and GUI scale.
     */
    public int getGuiScaledWidth() {
        return 640;
    }

    public int getGuiScaledHeight() {
        return 360;
    }
}
