/*
 * Checks the OneConfig HUD drawn as canvas rects and text. Also checks that the editor lists a
 * HUD's own settings, that a copy gets its own node, and that a resource reload refreshes the
 * editor labels.
 */
package com.dralavan.obsindicator.client.config;

import static com.dralavan.obsindicator.Harness.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dralavan.obsindicator.Harness;
import com.dralavan.obsindicator.RecordState;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.polyfrost.oneconfig.api.hud.v1.Hud;
import org.polyfrost.oneconfig.api.hud.v1.HudManager;

class CanvasDrawTest {
    @BeforeAll
    static void start() throws Exception {
        Harness.start("oneconfig");
    }

    @Test
    void drawsThroughACanvasSizedToTheIndicator() throws Exception {
        Harness.obs("start", RecordState.RECORDING);
        // The box is 38 wide: 3 padding, the 10 circle, a 4 gap, the 18-wide label REC and 3
        // padding. It is 16 high: the 10 circle with 3 padding above and below.
        assertTrue(run("frame").startsWith("rect 17.0 7.0 38.0 16.0 #66000000 radius 0.0\n"
                + "rect 20.0 10.0 10.0 10.0 #FFE53935 radius 5.0\ntext \"REC\" 34.0 11.0 #FFFFFFFF shadow scale 1.0\n"));
        Harness.obs("pause", RecordState.PAUSED);
        String frame = run("frame");
        // PAUSED widens the box to 56, 18 more than REC, and the circle takes the paused colour.
        assertTrue(frame.contains("rect 17.0 7.0 56.0 16.0 #66000000") && frame.contains("#FFFFA500 radius 5.0"), frame);
    }

    @Test
    void editorListsOwnSettingsCopiesGetOwnNodesAndLabelsFollowAReload() throws Exception {
        assertTrue(run("editor on").startsWith("0 OBS Recorder Indicator: drawCircle=true drawText=true "
                + "recordingText=REC pausedText=PAUSED recordingColor=#FFE53935\n"));
        run("editor off");
        run("copy 0");
        run("frame");
        List<Hud> huds = HudManager.INSTANCE.getActiveInstances();
        List<Object> copyNodes = huds.get(huds.size() - 1).getRuntime().getRoot().getChildren();
        assertEquals(1, copyNodes.size());
        // The copy's single child must be a different object from the primary's first child.
        assertNotSame(huds.get(0).getRuntime().getRoot().getChildren().get(0), copyNodes.get(0));
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // System.err goes to a buffer during the reload so that its log line can be checked;
        // afterwards it is put back.
        System.setErr(new PrintStream(log, true));
        run("reload");
        System.setErr(err);
        assertTrue(log.toString().contains("Refreshed the editor labels of OBS Recorder Indicator"), log.toString());
    }
}
