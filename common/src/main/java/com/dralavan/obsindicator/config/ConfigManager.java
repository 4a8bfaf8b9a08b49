/*
 * Holds the one ModConfig the mod shares and reads and writes it as pretty-printed JSON in the
 * loader's config directory. load replaces the held object, so a caller that kept the old one from
 * get sees no later changes. save writes whatever is held at that moment. Read and write failures
 * are logged as warnings, not thrown.
 */
package com.dralavan.obsindicator.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ConfigManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("obs_rec_indicator");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Defaults until load runs; load never stores null, so get never returns null.
     */
    private static ModConfig config = new ModConfig();

    private ConfigManager() {
    }

    /** Reads the config file; a missing one is written with the defaults. */
    public static ModConfig load() {
        Path file = file();
        // Reset first, so a failed read leaves the defaults rather than earlier values.
        config = new ModConfig();
        if (!Files.exists(file)) {
            save();
            return config;
        }
        try {
            // An empty file parses to null and becomes the defaults. A file naming only some
            // fields, such as just obsPort, keeps the other fields' defaults, because Gson builds
            // ModConfig through its no-argument constructor.
            config = Objects.requireNonNullElseGet(GSON.fromJson(Files.readString(file), ModConfig.class), ModConfig::new);
        } catch (IOException | JsonParseException e) {
            // The file is left as it is, so that the player can still mend it.
            LOGGER.warn("Could not read {}, using the defaults: {}", file, e.toString());
        }
        return config;
    }

    public static ModConfig get() {
        return config;
    }

    public static void save() {
        Path file = file();
        try {
            // Creates the config directory first, in case it does not exist yet.
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(config));
        } catch (IOException e) {
            LOGGER.warn("Could not write {}: {}", file, e.toString());
        }
    }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("obs_rec_indicator.json");
    }
}
