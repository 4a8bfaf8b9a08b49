// Stand-in for Polyfrost compose's colour; chroma (a cycling hue) is not drawn.
package org.polyfrost.compose.render;

public final class PolyColor {
    private final int argb;

    public PolyColor(int argb) {
        this.argb = argb;
    }

    public PolyColor(int argb, boolean chroma, float chromaSpeed) {
        this(argb);
    }

    public int getArgb() {
        return argb;
    }

    @Override
    public String toString() {
        return String.format("#%08X", argb);
    }
}
