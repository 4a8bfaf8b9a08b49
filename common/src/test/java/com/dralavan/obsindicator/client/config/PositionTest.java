/*
 * Checks that a copied HUD is placed 16 pixels down and right of the primary, and that dragging
 * writes the config's position only for the primary.
 */
package com.dralavan.obsindicator.client.config;

import static com.dralavan.obsindicator.Harness.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dralavan.obsindicator.Harness;
import com.dralavan.obsindicator.config.ConfigManager;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.polyfrost.oneconfig.api.hud.v1.Hud;
import org.polyfrost.oneconfig.api.hud.v1.HudManager;

class PositionTest {
    @Test
    void copiesCascadeAndOnlyThePrimaryWritesItsDragBack() throws Exception {
        Harness.start("oneconfig");
        run("copy 0");
        List<Hud> huds = HudManager.INSTANCE.getActiveInstances();
        // The primary sits at (17, 7) and the copy 16 further down and right, at (33, 23).
        assertEquals(List.of(17f, 7f, 33f, 23f), List.of(huds.get(0).getX(), huds.get(0).getY(), huds.get(1).getX(), huds.get(1).getY()));
        run("drag 1 200 100");
        assertEquals(-300, ConfigManager.get().positionX);
        run("set 0 scale 2");
        run("drag 0 100 50");
        // At scale 2 the padding is 6, so the content starts at 106: 106 − 320 = −214. Its centre
        // is 56 + 10 = 66, and 66 − 180 = −114.
        assertEquals(-214, ConfigManager.get().positionX);
        assertEquals(-114, ConfigManager.get().positionY);
        assertTrue(Harness.savedConfig().contains("\"positionX\": -214"));
    }
}
