package com.dralavan.obsindicator.client.config;

import androidx.compose.runtime.Composer;

import com.dralavan.obsindicator.RecordState;
import com.dralavan.obsindicator.client.ObsRecIndicatorClient;
import com.dralavan.obsindicator.client.hud.RecordingHudOverlay;
import com.dralavan.obsindicator.config.ConfigManager;
import com.dralavan.obsindicator.config.ModConfig;
import com.dralavan.obsindicator.obs.ObsWebSocketClient;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.Unit;

import net.minecraft.client.Minecraft;

import org.polyfrost.compose.layout.PolySize;
import org.polyfrost.compose.node.CanvasNode;
import org.polyfrost.compose.node.McTextNode;
import org.polyfrost.compose.render.PolyColor;
import org.polyfrost.compose.render.RenderContext;
import org.polyfrost.oneconfig.api.config.v1.Node;
import org.polyfrost.oneconfig.api.config.v1.Tree;
import org.polyfrost.oneconfig.api.config.v1.annotations.Color;
import org.polyfrost.oneconfig.api.config.v1.annotations.Switch;
import org.polyfrost.oneconfig.api.config.v1.annotations.Text;
import org.polyfrost.oneconfig.api.hud.v1.Hud;
import org.polyfrost.oneconfig.api.hud.v1.HudManager;
import org.polyfrost.oneconfig.api.hud.v1.HudResize;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * OneConfig HUD for the recording indicator.
 *
 * <p>The indicator is drawn through a OneConfig canvas node. Settings changed in
 * the HUD editor (circle, text, labels, colour, background, shadow and the
 * dragged position) are mirrored into {@link ModConfig}. If OneConfig drawing
 * fails, the mod's own HUD takes over.
 */
public final class RecordingIndicatorHud extends Hud {
    private static final Logger LOGGER = LoggerFactory.getLogger("obs_rec_indicator");

    public static final String HUD_ID = "obs_rec_indicator";
    private static final String CONFIG_ID = HUD_ID;
    private static final String ICON = "/assets/obs_rec_indicator/icon.png";
    /** Offset in pixels added to a new copy's default position per existing instance. */
    private static final float COPY_CASCADE_PX = 16f;
    private static final String TITLE = "OBS Recorder Indicator";
    public static final String CATEGORY = "obs_rec_indicator.oneconfig.hud.category";
    private static final float FONT_LINE_HEIGHT = 9f;
    /** Semi-transparent black background. */
    private static final int DEFAULT_BACKGROUND_ARGB = 0x66000000;
    private static final Set<String> OWN_PROPERTIES = Set.of(
            "drawCircle", "drawText", "recordingText", "pausedText", "recordingColor"
    );

    private static boolean registered;
    private static Method bumpUiEpoch;
    private static boolean bumpUiEpochFailed;
    /** Set after the OneConfig drawing node fails once; the mod's own HUD then takes over for good. */
    private static boolean drawingFailed;
    private static boolean drawErrorLogged;

    @Switch(title = "obs_rec_indicator.oneconfig.hud.circle", category = CATEGORY)
    public boolean drawCircle = true;

    @Switch(title = "obs_rec_indicator.oneconfig.hud.text", category = CATEGORY)
    public boolean drawText = true;

    @Text(title = "obs_rec_indicator.oneconfig.hud.text.recording", category = CATEGORY)
    public String recordingText = "REC";

    @Text(title = "obs_rec_indicator.oneconfig.hud.text.paused", category = CATEGORY)
    public String pausedText = "PAUSED";

    @Color(title = "obs_rec_indicator.oneconfig.hud.text.color",
            description = "obs_rec_indicator.oneconfig.hud.text.color.desc",
            category = CATEGORY, alpha = false)
    public PolyColor recordingColor = new PolyColor(0xFFE53935);

    private transient CanvasNode canvasNode;
    private transient McTextNode textNode;
    private boolean lastCircle;
    private boolean lastText;
    private String lastRecordingText = "";
    private String lastPausedText = "";
    private int lastColor;

    public RecordingIndicatorHud() {
        super(HUD_ID, TITLE, Hud.Category.getINFO());
        setBgColor(DEFAULT_BACKGROUND_ARGB);
        setBgRadius(0f);
        // Seeding must come before rememberValues(). Otherwise the first update() would see every
        // seeded field as changed and save ModConfig straight away.
        seedFromRuntime();
        rememberValues();
    }

    /** Registers the HUD with OneConfig once; returns whether it is registered. */
    public static boolean register() {
        // Registration happens at most once per game session. A failed attempt leaves the flag
        // unset, so a later call retries.
        if (registered) return true;
        try {
            HudManager.register(new RecordingIndicatorHud(), CONFIG_ID, ICON);
            registered = true;
            LOGGER.info("Registered OBS Recorder Indicator as a OneConfig HUD");
            return true;
        } catch (Throwable t) {
            LOGGER.warn("OneConfig HUD registration failed: {}", t.toString());
            return false;
        }
    }

    /**
     * Asks OneConfig's HUD editor, through an internal hook found by reflection,
     * to refresh the labels of every live instance of this HUD. After the first
     * failure it is not attempted again.
     */
    public static void refreshEditorLabels() {
        if (bumpUiEpochFailed) return;
        try {
            if (bumpUiEpoch == null) {
                Class<?> holder =
                        Class.forName("org.polyfrost.oneconfig.internal.ui.hud.HudSettingsResetKt");
                Method method = holder.getDeclaredMethod("bumpHudUiEpoch", Hud.class);
                // Needed because the hook lives in OneConfig's internal package.
                method.setAccessible(true);
                // The method is cached so the lookup runs only once.
                bumpUiEpoch = method;
            }
            for (Hud hud : HudManager.INSTANCE.getActiveInstances()) {
                // Each live copy of this HUD is refreshed; other HUDs are left alone.
                if (hud instanceof RecordingIndicatorHud) bumpUiEpoch.invoke(null, hud);
            }
        } catch (Throwable t) {
            // Without the internal hook the editor keeps its previous labels.
            bumpUiEpochFailed = true;
            LOGGER.debug("HUD editor labels are not refreshed on language changes: {}", t.toString());
        }
    }

    /** Number of active instances of this HUD; zero if the instance list cannot be read. */
    public static int liveInstanceCount() {
        int count = 0;
        try {
            for (Hud hud : HudManager.INSTANCE.getActiveInstances()) {
                if (hud instanceof RecordingIndicatorHud) count++;
            }
        } catch (Throwable t) {
            LOGGER.debug("OneConfig HUD instance count failed: {}", t.toString());
        }
        return count;
    }

    /**
     * Whether {@code hud} is the first active instance of this HUD, the only one
     * that writes its settings into {@link ModConfig}. Treats the caller as
     * primary when the instance list is unavailable.
     */
    private static boolean isPrimary(Hud hud) {
        try {
            for (Hud other : HudManager.INSTANCE.getActiveInstances()) {
                // Only the first matching instance in the active list counts as primary. Every
                // later copy compares false, even if the first one is removed later in the same
                // frame.
                if (other instanceof RecordingIndicatorHud) return other == hud;
            }
            // With no instance of this HUD in the list, the caller is treated as primary so its
            // settings are not lost.
            return true;
        } catch (Throwable t) {
            LOGGER.debug("OneConfig HUD primary check failed: {}", t.toString());
            return true;
        }
    }

    /** Empty: drawing goes through the canvas node added in {@link #ensureNode()}. */
    public void Content(Composer composer, int changed) {}

    @Override
    public void setup() {
        super.setup();
        updateWhenChanged("drawCircle");
        updateWhenChanged("drawText");
        updateWhenChanged("recordingText");
        updateWhenChanged("pausedText");
        updateWhenChanged("recordingColor");
    }

    /**
     * Keeps the canvas node sized to the indicator and copies changes made in
     * the HUD editor into {@link ModConfig}, saving when something changed.
     */
    public boolean update() {
        CanvasNode node = ensureNode();
        if (node != null) resizeNode(node);

        // Only the primary instance writes to ModConfig.
        if (!isPrimary(this)) {
            rememberValues();
            return true;
        }

        ModConfig config = ConfigManager.get();
        boolean changed = false;
        boolean background = getShowBackground();
        // Background and shadow are compared with ModConfig itself, not with remembered values. A
        // change made elsewhere is pulled back to the HUD's value on the next update.
        if (config.showBackground != background) { config.showBackground = background; changed = true; }
        boolean shadow = getShowShadow();
        if (config.showShadow != shadow) { config.showShadow = shadow; changed = true; }
        // The other settings are compared with the values remembered at the last update. A change
        // made to ModConfig elsewhere therefore stays until the HUD setting itself changes.
        if (drawCircle != lastCircle) { config.showCircle = drawCircle; changed = true; }
        lastCircle = drawCircle;
        if (drawText != lastText) { config.showText = drawText; changed = true; }
        lastText = drawText;

        String recording = textOrDefault(recordingText);
        if (!recording.equals(lastRecordingText)) {
            config.recordingText = recording;
            lastRecordingText = recording;
            changed = true;
        }
        String paused = textOrDefault(pausedText);
        if (!paused.equals(lastPausedText)) {
            config.pausedText = paused;
            lastPausedText = paused;
            changed = true;
        }
        int color = colorArgb();
        if (color != lastColor) {
            // Stored as opaque RGB; the alpha channel is dropped.
            config.recordingColor = hex(color);
            lastColor = color;
            changed = true;
        }
        // Saves at most once per update, and only when a value actually changed.
        if (changed) ConfigManager.save();
        return true;
    }

    /**
     * Builds the canvas and text nodes once per instance. It returns null once OneConfig drawing
     * has failed.
     */
    private CanvasNode ensureNode() {
        if (canvasNode != null) return canvasNode;
        // The flag is static, so after one failure no instance tries to build a node again.
        if (drawingFailed) return null;
        try {
            CanvasNode node = new CanvasNode();
            // The callback is a Kotlin function, so it must return Unit.INSTANCE.
            node.setOnDraw((ctx, x, y, w, h) -> {
                draw(ctx, x, y, w, h);
                return Unit.INSTANCE;
            });
            textNode = new McTextNode();
            // The node is added to the HUD's runtime root before being cached. If adding it
            // throws, canvasNode stays null.
            getRuntime().getRoot().getChildren().add(node);
            canvasNode = node;
            return node;
        } catch (Throwable t) {
            // Give up on OneConfig drawing for good and let the mod's own HUD take over.
            drawingFailed = true;
            markDrawingFailed();
            if (!drawErrorLogged) {
                drawErrorLogged = true;
                LOGGER.warn("OneConfig HUD drawing node unavailable, using the mod's own HUD: {}", t.toString());
            }
            return null;
        }
    }

    /** Tells the mod's own HUD to take over; any failure here is ignored. */
    private static void markDrawingFailed() {
        try {
            OneConfigSupport.markHudDrawingFailed();
        } catch (Throwable ignored) {
        }
    }

    private void resizeNode(CanvasNode node) {
        RecordingHudOverlay.Metrics metrics = currentMetrics();
        // Falls back to 1 px when the font is not ready yet. The node is never given a zero or
        // negative size.
        float width = metrics == null ? 1f : metrics.contentWidth() + metrics.padding() * 2f;
        float height = metrics == null ? 1f : metrics.contentHeight() + metrics.padding() * 2f;
        node.getStyle().setWidth(new PolySize.Px(Math.max(1f, width)));
        node.getStyle().setHeight(new PolySize.Px(Math.max(1f, height)));
    }

    private void draw(RenderContext ctx, float x, float y, float width, float height) {
        // Once drawing has failed in any instance, every later frame returns at once.
        if (drawingFailed) return;
        try {
            paint(ctx, x, y, width, height);
        } catch (Throwable t) {
            // Stop after the first failure instead of failing every frame, and
            // hand over to the mod's own HUD.
            drawingFailed = true;
            markDrawingFailed();
            if (!drawErrorLogged) {
                drawErrorLogged = true;
                LOGGER.warn("OneConfig HUD drawing stopped, using the mod's own HUD: {}", t.toString());
            }
        }
    }

    private void paint(RenderContext ctx, float x, float y, float width, float height) {
        Minecraft minecraft = Minecraft.getInstance();
        // Drawing is skipped until the client and its font exist.
        if (minecraft == null || minecraft.font == null) return;

        ModConfig config = ConfigManager.get();
        RecordState state = currentState();
        boolean editing = HudManager.INSTANCE.isEditorOpen();
        // The editor always shows the element; otherwise it follows the enabled flag and recording state.
        if (!editing && (!config.enabled || !state.isIndicatorVisible())) return;

        String label = labelFor(state);
        // Same measurements as the mod's own HUD renderer.
        RecordingHudOverlay.Metrics metrics = RecordingHudOverlay.metrics(minecraft, drawCircle, drawText,
                config.circleRadius, label, 1f);
        // Nothing is drawn when both circle and text are off or the label measures empty.
        if (metrics.contentWidth() <= 0 || metrics.contentHeight() <= 0) return;

        // The paused colour always comes from ModConfig; only the recording colour comes from this
        // HUD's setting.
        int color = state == RecordState.PAUSED ? config.pausedColorArgb() : colorArgb();
        float padding = metrics.padding();
        if (getShowBackground()) {
            ctx.rect(x, y, width, height, new PolyColor(getBgColor(), getBgChroma(), getBgChromaSpeed()), getBgRadius());
        }
        if (metrics.showCircle()) {
            float radius = metrics.radius();
            float circleCenterX = x + padding + radius;
            float circleCenterY = y + padding + metrics.contentHeight() / 2f;
            // A square whose corner radius equals half its side is drawn as the circle.
            ctx.rect(circleCenterX - radius, circleCenterY - radius, radius * 2f, radius * 2f,
                    new PolyColor(color), radius);
        }
        if (!metrics.showText()) return;

        float textX = x + padding + (metrics.showCircle() ? metrics.radius() * 2f + metrics.gap() : 0f);
        // Centres one 9-pixel text line in the content, with a half-pixel shift. For example, a
        // content height of 12 gives (12 - 9) / 2 + 0.5 = 2 pixels below the padding.
        float textY = y + padding + (metrics.contentHeight() - FONT_LINE_HEIGHT) / 2f + 0.5f;
        // With a circle, the text uses the HUD's text colour; with text alone, the text itself
        // carries the recording or paused colour.
        PolyColor textColor = metrics.showCircle()
                ? new PolyColor(getTextColor(), getTextChroma(), getTextChromaSpeed())
                : new PolyColor(color);
        drawText(ctx, label, textX, textY, textColor);
    }

    private void drawText(RenderContext ctx, String label, float textX, float textY, PolyColor color) {
        // The text node is null until ensureNode() has run, so nothing is drawn before that.
        if (textNode == null) return;
        textNode.setText(label);
        textNode.setColor(color);
        textNode.setShadow(getShowShadow());
        textNode.setScale(1f);
        textNode.setX(textX);
        textNode.setY(textY);
        textNode.render(ctx);
    }

    /**
     * Marks every serialized property except this HUD's own settings as
     * internal, so the HUD editor does not list them.
     */
    @Override
    protected void addToSerialized(Tree tree) {
        super.addToSerialized(tree);
        try {
            for (Map.Entry<String, Node> entry : tree.map.entrySet()) {
                Node node = entry.getValue();
                // Null nodes and this HUD's own five settings stay visible; everything else is
                // tagged.
                if (node != null && !OWN_PROPERTIES.contains(entry.getKey())) {
                    node.addMetadata("hudInternal", Boolean.TRUE);
                }
            }
        } catch (Throwable t) {
            // Worst case the internals stay listed in the editor.
            LOGGER.debug("Failed to hide OneConfig HUD internals from the editor: {}", t.toString());
        }
    }

    public boolean showByDefault() {
        return true;
    }

    /** The size follows the indicator's content; no manual resizing. */
    public HudResize getResizeAxes() {
        return HudResize.None;
    }

    public boolean hasBackground() {
        return false;
    }

    public boolean deletable() {
        return true;
    }

    public Pair<Float, Float> defaultPosition() {
        // Place the HUD where the mod's own HUD draws the indicator, shifted by
        // COPY_CASCADE_PX per existing instance so copies do not stack.
        ModConfig config = ConfigManager.get();
        Minecraft minecraft = Minecraft.getInstance();
        float screenWidth = 640f;
        float screenHeight = 360f;
        if (minecraft != null && minecraft.getWindow() != null) {
            screenWidth = minecraft.getWindow().getGuiScaledWidth();
            screenHeight = minecraft.getWindow().getGuiScaledHeight();
        }
        RecordingHudOverlay.Metrics metrics = currentMetrics();
        // Before the font is ready, a padding of 3 and a box height of 0 are assumed.
        float padding = metrics == null ? 3f : metrics.padding();
        float boxHeight = metrics == null ? 0f : metrics.contentHeight() + padding * 2f;
        // The stored position is the content's left edge relative to the screen centre, so one
        // padding is taken off to reach the box edge. For example, a width of 640, positionX 10
        // and padding 3 gives 320 + 10 - 3 = 327.
        float x = screenWidth / 2f + config.positionX - padding;
        // positionY is the content's vertical centre, so half the box height is subtracted. For
        // example, a height of 360, positionY -20 and a box height of 15 gives 180 - 20 - 7.5 =
        // 152.5.
        float y = screenHeight / 2f + config.positionY - boxHeight / 2f;
        // The count is taken before the new copy is active. With two instances already live, the
        // copy is shifted 32 px right and down.
        float cascade = COPY_CASCADE_PX * liveInstanceCount();
        return new Pair<>(x + cascade, y + cascade);
    }

    /**
     * After a drag in the editor, converts the HUD's position back into
     * {@link ModConfig}'s position relative to the screen centre. Only the
     * primary instance does this.
     */
    public void onEditorDragEnd() {
        if (!isPrimary(this)) return;
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null || minecraft.getWindow() == null) return;
        RecordingHudOverlay.Metrics metrics = currentMetrics();
        // Nothing is stored if the font is not ready, since the padding and height are unknown.
        if (metrics == null) return;

        // Padding and content height are in unscaled units, so they are multiplied by the HUD's
        // effective scale before being combined with its screen position.
        float scale = getEffectiveScale();
        float screenWidth = minecraft.getWindow().getGuiScaledWidth();
        float screenHeight = minecraft.getWindow().getGuiScaledHeight();
        // The content starts one scaled padding inside the box; the stored position
        // is its left edge and vertical centre relative to the screen centre.
        float contentLeft = getX() + metrics.padding() * scale;
        float contentTop = getY() + metrics.padding() * scale;
        float contentHeight = metrics.contentHeight() * scale;
        ModConfig config = ConfigManager.get();
        // This inverts defaultPosition() and includes the HUD scale. For example, x 327, padding
        // 3, scale 2 and width 640 gives 327 + 6 - 320 = 13.
        config.positionX = Math.round(contentLeft - screenWidth / 2f);
        // For example, y 150, padding 3, content height 9, scale 2 and height 360 gives 150 + 6 +
        // 9 - 180 = -15.
        config.positionY = Math.round(contentTop + contentHeight / 2f - screenHeight / 2f);
        ConfigManager.save();
    }

    /** Copies do not share this instance's drawing nodes; they create their own. */
    @Override
    public Hud clone() {
        Hud copy = super.clone();
        if (copy instanceof RecordingIndicatorHud hud) {
            // Cleared so that ensureNode() builds fresh nodes for the copy on its first update.
            // Otherwise the copy would draw through the original's nodes.
            hud.canvasNode = null;
            hud.textNode = null;
        }
        return copy;
    }

    public int colorArgb() {
        // Same default colour as the field's initial value, used when the colour was cleared to
        // null.
        return recordingColor == null ? 0xFFE53935 : recordingColor.getArgb();
    }

    public String currentRecordingText() {
        return textOrDefault(recordingText);
    }

    public String currentPausedText() {
        return textOrDefault(pausedText);
    }

    private void seedFromRuntime() {
        ModConfig config = ConfigManager.get();
        setShowBackground(config.showBackground);
        setShowShadow(config.showShadow);
        drawCircle = config.showCircle;
        drawText = config.showText;
        recordingText = config.recordingText;
        pausedText = config.pausedText;
        recordingColor = new PolyColor(config.recordingColorArgb());
    }

    private void rememberValues() {
        lastCircle = drawCircle;
        lastText = drawText;
        lastRecordingText = textOrDefault(recordingText);
        lastPausedText = textOrDefault(pausedText);
        lastColor = colorArgb();
    }

    private static String textOrDefault(String value) {
        // Null labels become empty strings, so equals() comparisons in update() never see null.
        return value == null ? "" : value;
    }

    /** Formats the RGB part of the colour as {@code #RRGGBB}. */
    private static String hex(int argb) {
        // Only the low 24 bits are kept. For example, 0xFFE53935 becomes "#E53935".
        return String.format("#%06X", argb & 0xFFFFFF);
    }

    private RecordingHudOverlay.Metrics currentMetrics() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null || minecraft.font == null) return null;
        ModConfig config = ConfigManager.get();
        return RecordingHudOverlay.metrics(minecraft, drawCircle, drawText,
                config.circleRadius, labelFor(currentState()), 1f);
    }

    private static RecordState currentState() {
        ObsWebSocketClient client = ObsRecIndicatorClient.obsClient();
        return client == null ? RecordState.IDLE : client.currentRecordState();
    }

    private String labelFor(RecordState state) {
        return state == RecordState.PAUSED ? currentPausedText() : currentRecordingText();
    }
}
