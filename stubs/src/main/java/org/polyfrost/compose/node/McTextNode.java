// Stand-in for Polyfrost compose's Minecraft text node.
package org.polyfrost.compose.node;

import org.polyfrost.compose.render.PolyColor;
import org.polyfrost.compose.render.RenderContext;

public final class McTextNode {
    private String text;
    private PolyColor color;
    private boolean shadow;
    private float scale = 1f;
    private float x;
    private float y;

    public void setText(String text) {
        this.text = text;
    }

    public void setColor(PolyColor color) {
        this.color = color;
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void render(RenderContext ctx) {
        ctx.text(text, x, y, color, shadow, scale);
    }
}
