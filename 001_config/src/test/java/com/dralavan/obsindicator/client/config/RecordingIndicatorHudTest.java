/*
 * Checks the OneConfig HUD's drawing and size. It draws nothing while OBS is idle, and always
 * shows the recording label while the editor is open. While recording and while paused it draws
 * the state's colour and label. Its width and height drop to 1 once the font is gone.
 */
package com.dralavan.obsindicator.client.config;

import static com.dralavan.obsindicator.Harness.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dralavan.obsindicator.Harness;
import com.dralavan.obsindicator.RecordState;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;
import org.polyfrost.oneconfig.api.hud.v1.HudManager;

class RecordingIndicatorHudTest {
    @Test
    void drawsTheStateAlwaysInTheEditorAndMeasuresOnePixelBeforeTheFont() throws Exception {
        Harness.start("oneconfig");
        // With OBS idle and the editor closed, the frame holds no drawing at all.
        assertEquals("", run("frame"));
        run("editor on");
        assertTrue(run("frame").contains("text \"REC\""));
        run("editor off");
        Harness.obs("start", RecordState.RECORDING);
        String frame = run("frame");
        // The label's x of 34 is the content's left edge 20 plus the 10-pixel circle and the
        // 4-pixel gap. Its y of 11 is the centre 15, from content top 10 plus half of 10, minus
        // half of line height 9: 10.5, rounded.
        assertTrue(frame.contains("#FFE53935") && frame.endsWith("text \"REC\" 34.0 11.0 #FFFFFFFF shadow\n"), frame);
        Harness.obs("pause", RecordState.PAUSED);
        run("set 0 drawCircle false");
        // A label alone carries the state's colour.
        assertEquals("fill 17.0 7.0 59.0 22.0 #66000000\ntext \"PAUSED\" 20.0 10.0 #FFFFA500 shadow\n", run("frame"));
        RecordingIndicatorHud hud = (RecordingIndicatorHud) HudManager.INSTANCE.getActiveInstances().get(0);
        // The 42 matches the paused box drawn above, which spans 17 to 59: a 36-wide label with 3
        // padding on each side.
        assertEquals(42f, hud.getWidth());
        // Once the font is removed, both width and height come back as 1.
        Minecraft.getInstance().font = null;
        assertEquals(1f, hud.getWidth());
        assertEquals(1f, hud.getHeight());
    }
}
