// Stand-in for Polyfrost compose's canvas node; the host draws it at its HUD's place with its styled size.
package org.polyfrost.compose.node;

import kotlin.Unit;
import kotlin.jvm.functions.Function5;

import org.polyfrost.compose.layout.PolySize;
import org.polyfrost.compose.render.RenderContext;

public final class CanvasNode {
    private final Style style = new Style();
    private Function5<RenderContext, Float, Float, Float, Float, Unit> onDraw;

    public void setOnDraw(Function5<RenderContext, Float, Float, Float, Float, Unit> onDraw) {
        this.onDraw = onDraw;
    }

    public Style getStyle() {
        return style;
    }

    public void draw(RenderContext ctx, float x, float y) {
        if (onDraw != null) onDraw.invoke(ctx, x, y, style.width.px(), style.height.px());
    }

    public static final class Style {
        private PolySize.Px width = new PolySize.Px(0f);
        private PolySize.Px height = new PolySize.Px(0f);

        public void setWidth(PolySize width) {
            this.width = (PolySize.Px) width;
        }

        public void setHeight(PolySize height) {
            this.height = (PolySize.Px) height;
        }
    }
}
