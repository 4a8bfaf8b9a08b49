// Stand-in for Polyfrost compose's renderer: each call becomes one output line in screen coordinates.
package org.polyfrost.compose.render;

import java.util.List;

public final class RenderContext {
    private final List<String> out;

    public RenderContext(List<String> out) {
        this.out = out;
    }

    public void rect(float x, float y, float width, float height, PolyColor color, float radius) {
        out.add(String.format("rect %.1f %.1f %.1f %.1f %s radius %.1f", x, y, width, height, color, radius));
    }

    public void text(String text, float x, float y, PolyColor color, boolean shadow, float scale) {
        out.add(String.format("text \"%s\" %.1f %.1f %s%s scale %.1f", text, x, y, color, shadow ? " shadow" : "", scale));
    }
}
