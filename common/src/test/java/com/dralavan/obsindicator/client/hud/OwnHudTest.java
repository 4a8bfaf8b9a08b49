/*
 * Checks the mod's own HUD without OneConfig. It is empty while idle and shows the indicator at
 * the default position while recording. It shows the paused colour and label while paused, and
 * nothing once enabled is false.
 */
package com.dralavan.obsindicator.client.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dralavan.obsindicator.Harness;
import com.dralavan.obsindicator.RecordState;
import com.dralavan.obsindicator.config.ConfigManager;

import org.junit.jupiter.api.Test;

class OwnHudTest {
    @Test
    void drawsWithoutOneConfigWhileRecordingUnlessDisabled() throws Exception {
        Harness.start("");
        assertEquals("", Harness.run("frame"));
        Harness.obs("start", RecordState.RECORDING);
        String frame = Harness.run("frame");
        // The box from 17 to 55 and from 7 to 23 is the 32 by 10 content with 3 padding. The first
        // circle row, row 10, runs from 23 to 27.
        assertTrue(frame.startsWith("fill 17.0 7.0 55.0 23.0 #66000000\nfill 23.0 10.0 27.0 11.0 #FFE53935\n"), frame);
        assertTrue(frame.endsWith("text \"REC\" 34.0 11.0 #FFFFFFFF shadow\n"), frame);
        Harness.obs("pause", RecordState.PAUSED);
        frame = Harness.run("frame");
        assertTrue(frame.contains("#FFFFA500") && frame.contains("text \"PAUSED\""), frame);
        ConfigManager.get().enabled = false;
        // enabled is read on every frame, so changing the held config hides the indicator at once.
        assertEquals("", Harness.run("frame"));
    }
}
