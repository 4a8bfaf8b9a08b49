/*
 * Checks what happens when measuring throws inside OneConfig's paint. Drawing passes to the mod's
 * own HUD, whose fill and text output replaces the canvas rects, and it stays that way on later
 * frames.
 */
package com.dralavan.obsindicator.client.config;

import static com.dralavan.obsindicator.Harness.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dralavan.obsindicator.Harness;
import com.dralavan.obsindicator.RecordState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;

import org.junit.jupiter.api.Test;

class DrawingFailureTest {
    @Test
    void handsDrawingToTheOwnHudWhenOneConfigDrawingFails() throws Exception {
        Harness.start("oneconfig");
        Harness.obs("start", RecordState.RECORDING);
        // While OneConfig draws, the frame holds canvas rects and no fill from the mod's own HUD.
        assertFalse(run("frame").contains("fill"));
        Minecraft.getInstance().font = new Font() {
            // Measuring fails only while OneConfig paints.
            @Override
            public int width(String text) {
                if (StackWalker.getInstance().walk(frames -> frames.anyMatch(f -> f.getMethodName().equals("paint")))) {
                    throw new IllegalStateException("broken");
                }
                return super.width(text);
            }
        };
        String frame = run("frame");
        // From the failing frame on, no canvas rect is drawn; the own HUD's text sits at the usual
        // (34, 11).
        assertFalse(frame.contains("rect"), frame);
        assertTrue(frame.endsWith("text \"REC\" 34.0 11.0 #FFFFFFFF shadow\n"), frame);
        // The hand-over lasts: the next frame is drawn exactly the same way.
        assertEquals(frame, run("frame"));
    }
}
