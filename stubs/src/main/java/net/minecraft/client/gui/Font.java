// Stand-in for Minecraft's GUI font: 9 px lines and 6 px a character.
package net.minecraft.client.gui;

public class Font {
    public final int lineHeight = 9;

    /**
     * Fixed 6 px a character; Minecraft's widths vary by glyph.
     */
    public int width(String text) {
        return 6 * text.length();
    }
}
