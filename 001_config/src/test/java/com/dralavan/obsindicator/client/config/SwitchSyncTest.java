/*
 * Checks the two-way sync between the OneConfig HUD's switches and the settings page. Both tests
 * share one started game. A HUD switch reaches ModConfig, the saved file and the page. A page
 * switch reaches the file and then the HUD.
 */
package com.dralavan.obsindicator.client.config;

import static com.dralavan.obsindicator.Harness.run;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dralavan.obsindicator.Harness;
import com.dralavan.obsindicator.config.ConfigManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.polyfrost.oneconfig.api.config.v1.Config;
import org.polyfrost.oneconfig.api.hud.v1.HudManager;

class SwitchSyncTest {
    @BeforeAll
    static void start() throws Exception {
        Harness.start("oneconfig");
    }

    @Test
    void hudSwitchIsSavedAndReloadsTheSettingsPage() throws Exception {
        run("set 0 drawCircle false");
        assertFalse(ConfigManager.get().showCircle);
        assertTrue(Harness.savedConfig().contains("\"showCircle\": false"));
        assertFalse(((ObsIndicatorOneConfig) Config.PAGES.get(0)).showCircle);
    }

    @Test
    void settingsPageIsSavedAndPulledIntoTheHud() throws Exception {
        run("page showBackground false");
        assertTrue(Harness.savedConfig().contains("\"showBackground\": false"));
        // The HUD takes ModConfig's values only when it updates on a frame, so one frame is run
        // before drawBackground is read.
        run("frame");
        assertFalse(((RecordingIndicatorHud) HudManager.INSTANCE.getActiveInstances().get(0)).drawBackground);
    }
}
