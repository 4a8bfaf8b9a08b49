package com.dralavan.obsindicator.client.config;

import static com.dralavan.obsindicator.Harness.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dralavan.obsindicator.Harness;
import com.dralavan.obsindicator.RecordState;
import com.dralavan.obsindicator.config.ConfigManager;
import com.dralavan.obsindicator.config.ModConfig;

import org.junit.jupiter.api.Test;

/**
 * Checks that HUD settings edited on the primary HUD, index 0, reach ModConfig and the saved file,
 * and that edits on a copy leave ModConfig alone.
 */
class SyncTest {
    @Test
    void mirrorsTheHudSettingsIntoTheConfigFromThePrimaryOnly() throws Exception {
        Harness.start("oneconfig");
        Harness.obs("start", RecordState.RECORDING);
        // Once recordingText is empty, the box is 16 by 16: the 10 circle with 3 padding each
        // side, and no gap.
        run("set 0 recordingText");
        // An empty label leaves the circle alone in a smaller box.
        assertEquals("rect 17.0 7.0 16.0 16.0 #66000000 radius 0.0\nrect 20.0 10.0 10.0 10.0 #FFE53935 radius 5.0\n", run("frame"));
        run("set 0 recordingColor #00FF00");
        run("set 0 showBackground false");
        run("frame");
        ModConfig config = ConfigManager.get();
        assertEquals("", config.recordingText);
        assertFalse(config.showBackground);
        // The colour is saved as the string that was set, not as its ARGB value.
        assertTrue(Harness.savedConfig().contains("\"recordingColor\": \"#00FF00\""));
        run("copy 0");
        run("set 1 pausedText HOLD");
        run("frame");
        // Index 1 is the copy, so HOLD stays with it and the config keeps PAUSED.
        assertEquals("PAUSED", config.pausedText);
    }
}
