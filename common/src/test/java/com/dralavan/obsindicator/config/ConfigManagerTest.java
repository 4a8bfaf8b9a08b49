/*
 * Checks ConfigManager in a temporary directory. A missing file gives defaults, and edits survive
 * save and load. An unreadable file gives defaults and is left as it was. A colour that is not
 * #RRGGBB falls back to its default.
 */
package com.dralavan.obsindicator.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigManagerTest {
    @TempDir
    Path dir;

    @BeforeEach
    void useDir() {
        // Each test points the config directory at its own temporary folder before loading.
        System.setProperty("standin.configDir", dir.toString());
    }

    @Test
    void missingFileIsWrittenWithDefaultsAndEditsRoundTrip() throws Exception {
        ModConfig config = ConfigManager.load();
        assertEquals(4455, config.obsPort);
        config.positionX = 12;
        config.pausedText = "HOLD";
        ConfigManager.save();
        // A fresh load reads back what save wrote, not the object edited above.
        ModConfig loaded = ConfigManager.load();
        assertEquals(12, loaded.positionX);
        assertEquals("HOLD", loaded.pausedText);
    }

    @Test
    void unreadableFileGivesDefaultsAndIsKept() throws Exception {
        Path file = dir.resolve("obs_rec_indicator.json");
        // The cut-off JSON makes Gson throw, so load falls back to the defaults.
        Files.writeString(file, "{\"positionX\": ");
        assertEquals(-300, ConfigManager.load().positionX);
        assertEquals("{\"positionX\": ", Files.readString(file));
    }

    @Test
    void colourThatIsNotHexFallsBackToTheDefault() {
        ModConfig config = new ModConfig();
        config.recordingColor = "red";
        config.pausedColor = "#00ff00";
        // "red" fails the pattern and gives the default; lower-case hex passes and gets an opaque
        // alpha.
        assertEquals(0xFFE53935, config.recordingColorArgb());
        assertEquals(0xFF00FF00, config.pausedColorArgb());
    }
}
