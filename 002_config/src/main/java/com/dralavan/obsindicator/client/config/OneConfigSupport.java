package com.dralavan.obsindicator.client.config;

import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.packs.PackType;

/** The one place that touches OneConfig-based classes, and only when OneConfig is loaded. */
public final class OneConfigSupport {
    private static boolean registered;
    /**
     * Nothing here clears it, so after one failed OneConfig draw the mod's own HUD keeps drawing
     * for the rest of the session.
     */
    private static boolean hudDrawingFailed;

    private OneConfigSupport() {
    }

    public static boolean isPresent() {
        return FabricLoader.getInstance().isModLoaded("oneconfig");
    }

    public static void registerIfPresent() {
        if (!isPresent()) return;
        // Drawing is handed to OneConfig only if the HUD registration reports success.
        registered = RecordingIndicatorHud.register();
        // A language change reloads the client resources; the editor's labels follow it.
        ResourceManagerHelper.get(PackType.CLIENT_RESOURCES)
                .registerReloadListener(manager -> RecordingIndicatorHud.refreshEditorLabels());
    }

    /** From now on the mod's own HUD draws the indicator. */
    public static void markHudDrawingFailed() {
        hudDrawingFailed = true;
    }

    public static boolean hudOwnsRendering() {
        return registered && !hudDrawingFailed;
    }
}
