package com.dralavan.obsindicator.client.config;

import net.fabricmc.loader.api.FabricLoader;

/** The one place that touches OneConfig-based classes, and only when OneConfig is loaded. */
public final class OneConfigSupport {
    private OneConfigSupport() {
    }

    public static boolean isPresent() {
        return FabricLoader.getInstance().isModLoaded("oneconfig");
    }

    public static void registerIfPresent() {
        // Returning here means ObsIndicatorOneConfig and RecordingIndicatorHud are never loaded
        // without OneConfig.
        if (!isPresent()) return;
        ObsIndicatorOneConfig.register();
        RecordingIndicatorHud.register();
    }

    public static boolean hudOwnsRendering() {
        return isPresent() && RecordingIndicatorHud.ownsRendering();
    }
}
