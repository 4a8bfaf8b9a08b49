// Stand-in for OneConfig's HUD drawn with Minecraft's GUI drawing; the host draws it at its place.
package org.polyfrost.oneconfig.api.hud.v1;

import androidx.compose.runtime.Composer;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public abstract class LegacyHud extends Hud {
    protected LegacyHud(String id, String title, Category category) {
        super(id, title, category);
    }

    public abstract float getWidth();

    public abstract float getHeight();

    public abstract void render(GuiGraphicsExtractor graphics);

    @Override
    public final void Content(Composer composer, int changed) {
    }
}
