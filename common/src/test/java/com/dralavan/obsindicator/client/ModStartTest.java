package com.dralavan.obsindicator.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dralavan.obsindicator.Harness;
import com.dralavan.obsindicator.RecordState;
import com.dralavan.obsindicator.client.config.OneConfigSupport;
import com.dralavan.obsindicator.client.config.RecordingIndicatorHud;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;

import org.junit.jupiter.api.Test;

class ModStartTest {
    @Test
    void startsFromFabricModJsonAndRegistersTheOneConfigHudOnce() throws Exception {
        Harness.start("oneconfig");
        // A further register call still reports success and leaves one live instance.
        assertTrue(RecordingIndicatorHud.register());
        assertEquals(1, RecordingIndicatorHud.liveInstanceCount());
        assertTrue(OneConfigSupport.hudOwnsRendering());
        // Only the own HUD element is in Fabric's registry.
        assertEquals(1, HudElementRegistry.elements().size());
        // The OBS client found the port in the loaded config.
        Harness.obs("start", RecordState.RECORDING);
        // Only the OneConfig HUD draws; the mod's own HUD stays back.
        assertEquals(2, Harness.run("frame").split("\"REC\"").length);
    }
}
