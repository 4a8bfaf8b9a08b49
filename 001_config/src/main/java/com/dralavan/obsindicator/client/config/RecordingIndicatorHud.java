/*
 * Presents the recording indicator as a OneConfig HUD element that takes its label, colour and
 * visibility from the shared mod config and the OBS client's current record state. A static flag
 * records whether registration with the HUD manager succeeded, and both static getters report that
 * flag. Each instance copies four display toggles from the config when it is built and set up, and
 * each update call then keeps those switches and the config in step in both directions. Size and
 * default position come from overlay metrics measured at scale 1. When the first active instance
 * is dragged in the editor, it writes its position back to the config as an offset from the screen
 * centre.
 */
package com.dralavan.obsindicator.client.config;

import com.dralavan.obsindicator.RecordState;
import com.dralavan.obsindicator.client.ObsRecIndicatorClient;
import com.dralavan.obsindicator.client.hud.RecordingHudOverlay;
import com.dralavan.obsindicator.config.ConfigManager;
import com.dralavan.obsindicator.config.ModConfig;
import com.dralavan.obsindicator.obs.ObsWebSocketClient;

import kotlin.Pair;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.polyfrost.oneconfig.api.config.v1.annotations.Switch;
import org.polyfrost.oneconfig.api.hud.v1.Hud;
import org.polyfrost.oneconfig.api.hud.v1.HudManager;
import org.polyfrost.oneconfig.api.hud.v1.LegacyHud;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class RecordingIndicatorHud extends LegacyHud {
    private static final Logger LOGGER = LoggerFactory.getLogger("obs_rec_indicator");
    public static final String HUD_ID = "obs_rec_indicator";
    private static final String CONFIG_ID = "obs_rec_indicator";
    private static final String ICON = "/assets/obs_rec_indicator/icon.png";
    /**
     * Offset added for each live instance, so a new copy does not land exactly on top of an
     * existing one; with two live instances, a new copy is shifted 32 px right and 32 px down.
     */
    private static final float COPY_CASCADE_PX = 16f;
    /**
     * Set only after HudManager.register returns without throwing, and never cleared.
     */
    private static boolean registered;

    public RecordingIndicatorHud() {
        super(HUD_ID, "OBS Rec Indicator", Hud.Category.getINFO());
        // Also sets the last-seen snapshots equal to the switches, so the first update sees no
        // change on either side.
        readFromRuntime();
    }

    public static boolean register() {
        // Repeat calls after a success return true without registering a second instance.
        if (registered) return true;
        try {
            HudManager.register(new RecordingIndicatorHud(), HUD_ID, ICON);
            registered = true;
            LOGGER.info("Registered OBS Rec Indicator as a OneConfig HUD");
        } catch (Throwable t) {
            LOGGER.warn("OneConfig HUD registration failed: {}", t.toString());
        }
        return registered;
    }

    public static boolean isRegistered() {
        return registered;
    }

    public static boolean ownsRendering() {
        return registered;
    }

    public static int liveInstanceCount() {
        try {
            int count = 0;
            for (Hud hud : HudManager.INSTANCE.getActiveInstances()) {
                // Counts only instances of this class among all active HUDs; if the query throws,
                // the count is 0.
                if (hud instanceof RecordingIndicatorHud) count++;
            }
            return count;
        } catch (Throwable t) {
            LOGGER.debug("OneConfig HUD instance count failed: {}", t.toString());
            return 0;
        }
    }

    // The first active instance of this HUD is the one whose position is written back to the config.
    private static boolean isPrimary(Hud hud) {
        try {
            for (Hud other : HudManager.INSTANCE.getActiveInstances()) {
                // The check returns at the first match, so the argument is primary only if it is
                // that first instance. If no instance is active or the query fails, the result is
                // true, so the position is still saved.
                if (other instanceof RecordingIndicatorHud) return other == hud;
            }
            return true;
        } catch (Throwable t) {
            LOGGER.debug("OneConfig HUD primary check failed: {}", t.toString());
            return true;
        }
    }

    @Switch(title = "obs_rec_indicator.oneconfig.hud.background", description = "obs_rec_indicator.oneconfig.hud.background.desc", category = "obs_rec_indicator.oneconfig.hud.category")
    public boolean drawBackground = true;

    @Switch(title = "obs_rec_indicator.oneconfig.hud.shadow", description = "obs_rec_indicator.oneconfig.hud.shadow.desc", category = "obs_rec_indicator.oneconfig.hud.category")
    public boolean drawShadow = true;

    @Switch(title = "obs_rec_indicator.oneconfig.hud.circle", description = "obs_rec_indicator.oneconfig.hud.circle.desc", category = "obs_rec_indicator.oneconfig.hud.category")
    public boolean drawCircle = true;

    @Switch(title = "obs_rec_indicator.oneconfig.hud.text", description = "obs_rec_indicator.oneconfig.hud.text.desc", category = "obs_rec_indicator.oneconfig.hud.category")
    public boolean drawText = true;

    /**
     * Switch values as of the last update; comparing against them shows which side changed since
     * then.
     */
    private boolean lastBackground;
    private boolean lastShadow;
    private boolean lastCircle;
    private boolean lastText;

    @Override
    public void setup() {
        super.setup();
        // Overwrites the switches with config values after super.setup, so the config's values are
        // the starting point.
        readFromRuntime();
        // These strings must match the field names above exactly.
        updateWhenChanged("drawBackground");
        updateWhenChanged("drawShadow");
        updateWhenChanged("drawCircle");
        updateWhenChanged("drawText");
    }

    // Two-way sync: a changed HUD switch is written to the config, otherwise a changed config value is pulled in.
    @Override
    public boolean update() {
        ModConfig config = ConfigManager.get();
        boolean changed = false;
        // If the switch moved since the last update, the config takes its value and a save is
        // queued. Otherwise a config change made elsewhere is pulled into the switch without
        // saving. If both changed in the same update, the switch wins.
        if (drawBackground != lastBackground) {
            config.showBackground = drawBackground;
            changed = true;
        } else if (config.showBackground != lastBackground) {
            drawBackground = config.showBackground;
        }
        // The snapshot is refreshed in every branch, so the next call compares against the synced
        // value.
        lastBackground = drawBackground;

        if (drawShadow != lastShadow) {
            config.showShadow = drawShadow;
            changed = true;
        } else if (config.showShadow != lastShadow) {
            drawShadow = config.showShadow;
        }
        lastShadow = drawShadow;

        if (drawCircle != lastCircle) {
            config.showCircle = drawCircle;
            changed = true;
        } else if (config.showCircle != lastCircle) {
            drawCircle = config.showCircle;
        }
        lastCircle = drawCircle;

        if (drawText != lastText) {
            config.showText = drawText;
            changed = true;
        } else if (config.showText != lastText) {
            drawText = config.showText;
        }
        lastText = drawText;

        // Only switch edits are saved; config-side changes are simply adopted.
        if (changed) {
            ConfigManager.save();
            ObsIndicatorOneConfig.reloadFromRuntime();
        }
        return true;
    }

    @Override
    public float getWidth() {
        RecordingHudOverlay.Metrics metrics = currentMetrics();
        // Falls back to 1 when there is no font or the content is empty, so the HUD never reports
        // a zero size. Example: content width 40 with padding 3 gives 46.
        if (metrics == null || metrics.contentWidth() <= 0) return 1f;
        return metrics.contentWidth() + metrics.padding() * 2f;
    }

    @Override
    public float getHeight() {
        RecordingHudOverlay.Metrics metrics = currentMetrics();
        if (metrics == null || metrics.contentHeight() <= 0) return 1f;
        return metrics.contentHeight() + metrics.padding() * 2f;
    }

    @Override
    public boolean showByDefault() {
        return true;
    }

    @Override
    public boolean deletable() {
        return true;
    }

    @Override
    public Pair<Float, Float> defaultPosition() {
        ModConfig config = ConfigManager.get();
        Minecraft minecraft = Minecraft.getInstance();
        // Fallback GUI size, used while no window is available.
        float sw = 640f;
        float sh = 360f;
        if (minecraft != null && minecraft.getWindow() != null) {
            sw = minecraft.getWindow().getGuiScaledWidth();
            sh = minecraft.getWindow().getGuiScaledHeight();
        }
        RecordingHudOverlay.Metrics metrics = currentMetrics();
        // Padding of 3 is assumed when metrics cannot be measured.
        float padding = metrics == null ? 3f : metrics.padding();
        // Config positions give the content's left edge and vertical centre as offsets from the
        // screen centre. Example: width 640, positionX 10, padding 3 gives x = 320 + 10 − 3 = 327,
        // so the content drawn after the padding starts at 330.
        float x = sw / 2f + config.positionX - padding;
        float y = sh / 2f + config.positionY - getHeight() / 2f;
        float stagger = COPY_CASCADE_PX * liveInstanceCount();
        return new Pair<>(x + stagger, y + stagger);
    }

    @Override
    public void onEditorDragEnd() {
        // Non-primary copies never write their position back.
        if (!isPrimary(this)) return;
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null || minecraft.getWindow() == null) return;
        RecordingHudOverlay.Metrics metrics = currentMetrics();
        if (metrics == null) return;
        float scale = getEffectiveScale();
        float sw = minecraft.getWindow().getGuiScaledWidth();
        float sh = minecraft.getWindow().getGuiScaledHeight();
        // Inverse of defaultPosition, with padding and height multiplied by the effective scale.
        // Example: getX 327, padding 3, scale 1, width 640 gives positionX = round(330 − 320) =
        // 10.
        float contentLeft = getX() + metrics.padding() * scale;
        float contentTop = getY() + metrics.padding() * scale;
        float contentHeight = metrics.contentHeight() * scale;
        ModConfig config = ConfigManager.get();
        config.positionX = Math.round(contentLeft - sw / 2f);
        config.positionY = Math.round(contentTop + contentHeight / 2f - sh / 2f);
        ConfigManager.save();
    }

    @Override
    public void render(GuiGraphicsExtractor graphics) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null || minecraft.font == null) return;
        ModConfig config = ConfigManager.get();
        RecordState state = currentState();
        boolean editing = HudManager.INSTANCE.isEditorOpen();
        // Outside the editor, the HUD draws only when the indicator is enabled and the state is
        // visible. Inside the editor it always draws, so it can be positioned.
        if (!editing && !(config.enabled && state.isIndicatorVisible())) return;

        String text = labelFor(state, config);
        RecordingHudOverlay.Metrics metrics = RecordingHudOverlay.metrics(minecraft, config, text, 1f);
        // Nothing is drawn when the measured content is empty.
        if (metrics.contentWidth() <= 0 || metrics.contentHeight() <= 0) return;

        // The paused state uses the paused colour; every other state uses the recording colour.
        int color = state == RecordState.PAUSED ? config.pausedColorArgb() : config.recordingColorArgb();
        // Drawn at the padding offset, matching the padding included in getWidth and getHeight.
        RecordingHudOverlay.drawAt(graphics, minecraft, config, text, color, metrics, metrics.padding(), metrics.padding());
    }

    private void readFromRuntime() {
        ModConfig config = ConfigManager.get();
        drawBackground = config.showBackground;
        drawShadow = config.showShadow;
        drawCircle = config.showCircle;
        drawText = config.showText;
        lastBackground = drawBackground;
        lastShadow = drawShadow;
        lastCircle = drawCircle;
        lastText = drawText;
    }

    private RecordingHudOverlay.Metrics currentMetrics() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null || minecraft.font == null) return null;
        ModConfig config = ConfigManager.get();
        // Uses the same label and scale 1 as render, so the reported size matches what is drawn.
        return RecordingHudOverlay.metrics(minecraft, config, labelFor(currentState(), config), 1f);
    }

    private static RecordState currentState() {
        ObsWebSocketClient client = ObsRecIndicatorClient.obsClient();
        // With no client available, the state is treated as IDLE.
        return client == null ? RecordState.IDLE : client.currentRecordState();
    }

    private static String labelFor(RecordState state, ModConfig config) {
        String text = state == RecordState.PAUSED ? config.pausedText : config.recordingText;
        // A null configured text becomes an empty label.
        return text == null ? "" : text;
    }
}
