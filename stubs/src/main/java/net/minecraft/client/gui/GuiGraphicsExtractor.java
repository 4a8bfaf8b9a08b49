// Stand-in for Minecraft's GUI drawing: each call becomes one output line in screen coordinates.
package net.minecraft.client.gui;

import java.util.List;

public final class GuiGraphicsExtractor {
    private final List<String> out;
    private final float originX;
    private final float originY;

    public GuiGraphicsExtractor(List<String> out, float originX, float originY) {
        this.out = out;
        this.originX = originX;
        this.originY = originY;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        out.add(String.format("fill %.1f %.1f %.1f %.1f #%08X", originX + x1, originY + y1, originX + x2, originY + y2, color));
    }

    /**
     * The font argument is ignored here, unlike Minecraft, which draws the text with it.
     */
    public void drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        out.add(String.format("text \"%s\" %.1f %.1f #%08X%s", text, originX + x, originY + y, color, shadow ? " shadow" : ""));
    }
}
