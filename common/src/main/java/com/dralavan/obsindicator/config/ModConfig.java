package com.dralavan.obsindicator.config;

public final class ModConfig {
    private static final int DEFAULT_RECORDING_ARGB = 0xFFE53935;
    private static final int DEFAULT_PAUSED_ARGB = 0xFFFFA500;

    public boolean enabled = true;
    // Offsets from the screen centre: positionX to the content's left edge, positionY to its
    // vertical centre.
    public int positionX = -300;
    public int positionY = -165;
    public boolean showCircle = true;
    public boolean showText = true;
    public boolean showBackground = true;
    public boolean showShadow = true;
    public String recordingText = "REC";
    public String pausedText = "PAUSED";
    public String recordingColor = "#E53935";
    public String pausedColor = "#FFA500";
    /**
     * Multiplied by the HUD scale; 5 gives a 10-pixel circle at scale 1.
     */
    public float circleRadius = 5f;
    public String obsHost = "127.0.0.1";
    public int obsPort = 4455;

    public int recordingColorArgb() {
        return argb(recordingColor, DEFAULT_RECORDING_ARGB);
    }

    public int pausedColorArgb() {
        return argb(pausedColor, DEFAULT_PAUSED_ARGB);
    }

    // A colour that is missing or not #RRGGBB falls back to the field's default.
    private static int argb(String hex, int fallback) {
        if (hex == null || !hex.matches("#[0-9A-Fa-f]{6}")) return fallback;
        // "#E53935" gives 0xFFE53935; the alpha is always opaque.
        return 0xFF000000 | Integer.parseInt(hex.substring(1), 16);
    }
}
