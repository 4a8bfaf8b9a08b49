/*
 * Computes the indicator's size and draws it with plain fills and one string, and uses both as the
 * mod's own HUD element. metrics turns the circle radius, label and scale into a content box,
 * padding and gap. drawAt paints the background, then the circle, then the label, from the box's
 * top-left corner. render takes the label and colour from the record state and places the box from
 * the config's offsets. It returns at once while the OneConfig HUD owns drawing.
 */
package com.dralavan.obsindicator.client.hud;

import com.dralavan.obsindicator.RecordState;
import com.dralavan.obsindicator.client.ObsRecIndicatorClient;
import com.dralavan.obsindicator.client.config.OneConfigSupport;
import com.dralavan.obsindicator.config.ConfigManager;
import com.dralavan.obsindicator.config.ModConfig;
import com.dralavan.obsindicator.obs.ObsWebSocketClient;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Measures and draws the indicator, and is the mod's own HUD when OneConfig does not draw it. */
public final class RecordingHudOverlay {
    private static final int BACKGROUND_ARGB = 0x66000000;
    private static final int TEXT_BESIDE_CIRCLE_ARGB = 0xFFFFFFFF;

    private RecordingHudOverlay() {
    }

    /**
     * All sizes are in GUI pixels, already multiplied by the scale. The content size excludes the
     * padding. showText is false for a null or empty label even when the setting is on.
     */
    public record Metrics(float contentWidth, float contentHeight, float padding, boolean showCircle,
                          boolean showText, float radius, float gap) {
    }

    public static Metrics metrics(Minecraft minecraft, ModConfig config, String text, float scale) {
        return metrics(minecraft, config.showCircle, config.showText, config.circleRadius, text, scale);
    }

    public static Metrics metrics(Minecraft minecraft, boolean showCircle, boolean showText, float circleRadius,
                                  String text, float scale) {
        float radius = circleRadius * scale;
        // A null or empty label is dropped, so neither its width nor the gap is counted.
        boolean withText = showText && text != null && !text.isEmpty();
        float diameter = showCircle ? radius * 2f : 0f;
        float gap = 4f * scale;
        // Example at scale 1, with radius 5 and a label 18 wide: 10 + 4 + 18 = 32.
        float width = diameter + (showCircle && withText ? gap : 0f) + (withText ? minecraft.font.width(text) * scale : 0f);
        // Height is the taller of circle and text line; with radius 5 and line height 9 it is 10,
        // and 0 when neither is shown.
        float height = Math.max(diameter, withText ? minecraft.font.lineHeight * scale : 0f);
        // Padding is 3 and the gap 4 per unit of scale, so both grow with the indicator.
        return new Metrics(width, height, 3f * scale, showCircle, withText, radius, gap);
    }

    /** Draws the indicator with the content's top-left corner at (x, y). */
    public static void drawAt(GuiGraphicsExtractor graphics, Minecraft minecraft, ModConfig config, String text,
                              int color, Metrics metrics, float x, float y) {
        float padding = metrics.padding();
        // The background spans the content box plus the padding on every side, rounded to whole
        // pixels.
        if (config.showBackground) {
            graphics.fill(Math.round(x - padding), Math.round(y - padding),
                    Math.round(x + metrics.contentWidth() + padding), Math.round(y + metrics.contentHeight() + padding),
                    BACKGROUND_ARGB);
        }
        float centreY = y + metrics.contentHeight() / 2f;
        float radius = metrics.radius();
        if (metrics.showCircle()) {
            // The circle is drawn as one fill a pixel row, each as wide as the circle at the row's middle.
            float centreX = x + radius;
            // Rows run from round(centreY − radius) up to but not including round(centreY +
            // radius). Take centre (25, 15) and radius 5: row 10 has dy −4.5 and half about 2.18,
            // so it is filled from 23 to 27.
            for (int row = Math.round(centreY - radius); row < Math.round(centreY + radius); row++) {
                float dy = row + 0.5f - centreY;
                // Math.max keeps the root's argument at or above zero.
                float half = (float) Math.sqrt(Math.max(0f, radius * radius - dy * dy));
                graphics.fill(Math.round(centreX - half), row, Math.round(centreX + half), row + 1, color);
            }
        }
        if (!metrics.showText()) return;
        // The label starts after the circle and gap, or at x when there is no circle.
        float textX = x + (metrics.showCircle() ? radius * 2f + metrics.gap() : 0f);
        // The label is centred on centreY. Beside a circle it is white and the circle carries the
        // state colour; alone, it takes the colour itself.
        graphics.drawString(minecraft.font, text, Math.round(textX), Math.round(centreY - minecraft.font.lineHeight / 2f),
                metrics.showCircle() ? TEXT_BESIDE_CIRCLE_ARGB : color, config.showShadow);
    }

    /** The mod's own HUD: the indicator at the config's position, unless the OneConfig HUD draws it. */
    public static void render(GuiGraphicsExtractor graphics, DeltaTracker tickCounter) {
        // This check comes before anything is read, so the two HUDs don't both draw a frame.
        if (OneConfigSupport.hudOwnsRendering()) return;
        Minecraft minecraft = Minecraft.getInstance();
        // Measuring needs the font, so nothing is drawn without a client and a font.
        if (minecraft == null || minecraft.font == null) return;
        ModConfig config = ConfigManager.get();
        ObsWebSocketClient client = ObsRecIndicatorClient.obsClient();
        // Without an OBS client the state counts as IDLE, which hides the indicator.
        RecordState state = client == null ? RecordState.IDLE : client.currentRecordState();
        if (!config.enabled || !state.isIndicatorVisible()) return;

        boolean paused = state == RecordState.PAUSED;
        String text = paused ? config.pausedText : config.recordingText;
        Metrics metrics = metrics(minecraft, config, text, 1f);
        // positionX offsets the content's left edge from the screen centre, and positionY offsets
        // its vertical centre, hence the half height taken off y. On a 640 by 360 screen the
        // defaults −300 and −165, with height 10, give (20, 10).
        float x = minecraft.getWindow().getGuiScaledWidth() / 2f + config.positionX;
        float y = minecraft.getWindow().getGuiScaledHeight() / 2f + config.positionY - metrics.contentHeight() / 2f;
        drawAt(graphics, minecraft, config, text, paused ? config.pausedColorArgb() : config.recordingColorArgb(), metrics, x, y);
    }
}
