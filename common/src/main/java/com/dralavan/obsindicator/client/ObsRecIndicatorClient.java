/*
 * Starts the mod on the client. It loads the config and opens the OBS connection from the config's
 * host and port. It registers the OneConfig HUD when OneConfig is loaded, then adds the mod's own
 * HUD element, which stands aside while the OneConfig HUD owns drawing.
 */
package com.dralavan.obsindicator.client;

import com.dralavan.obsindicator.client.config.OneConfigSupport;
import com.dralavan.obsindicator.client.hud.RecordingHudOverlay;
import com.dralavan.obsindicator.config.ConfigManager;
import com.dralavan.obsindicator.config.ModConfig;
import com.dralavan.obsindicator.obs.ObsWebSocketClient;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.resources.Identifier;

public final class ObsRecIndicatorClient implements ClientModInitializer {
    public static final String MOD_ID = "obs_rec_indicator";
    private static ObsWebSocketClient obsClient;

    @Override
    public void onInitializeClient() {
        ModConfig config = ConfigManager.load();
        // The uri is fixed when the client is built, so a later change to obsHost or obsPort does
        // not reach this client.
        obsClient = new ObsWebSocketClient(config.obsHost, config.obsPort);
        obsClient.start();
        OneConfigSupport.registerIfPresent();
        // The element is added after OneConfig registration, and each frame it asks
        // OneConfigSupport whether to draw.
        HudElementRegistry.addLast(Identifier.fromNamespaceAndPath(MOD_ID, "indicator"), RecordingHudOverlay::render);
    }

    public static ObsWebSocketClient obsClient() {
        return obsClient;
    }
}
