/*
 * Starts the mod and an OBS server for the tests and drives both by text commands. start writes a
 * config naming only the OBS port, points the game at it through system properties, starts
 * ObsStandIn on that port and then GameStandIn. obs and await poll until the mod's client reports
 * the expected state. run passes a command to the game and returns its output.
 */
package com.dralavan.obsindicator;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dralavan.obsindicator.client.ObsRecIndicatorClient;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import standin.GameStandIn;
import standin.ObsStandIn;

/** Starts the mod in the game stand-in, against an OBS stand-in on a free port, as a player would. */
public final class Harness {
    public static ObsStandIn obs;

    public static void start(String mods) throws Exception {
        int port = freePort();
        Path dir = Files.createTempDirectory("obs_rec_indicator");
        // Only obsPort is written; the rest of ModConfig keeps its defaults when the mod loads
        // this file.
        Files.writeString(dir.resolve("obs_rec_indicator.json"), "{\"obsPort\": " + port + "}");
        System.setProperty("standin.configDir", dir.toString());
        System.setProperty("standin.mods", mods);
        obs = new ObsStandIn(port);
        // OBS is up before the game starts, so the mod's first connect finds it.
        obs.start();
        GameStandIn.start();
    }

    public static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Gives OBS a word and waits until the mod follows. */
    public static void obs(String word, RecordState expected) throws InterruptedException {
        obs.command(word);
        await(() -> ObsRecIndicatorClient.obsClient().currentRecordState() == expected);
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 50 ms and fails after 300 tries, about 15 seconds.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue(i < 300, "timed out");
            Thread.sleep(50);
        }
    }

    public static String run(String command) throws Exception {
        return GameStandIn.command(command);
    }

    /**
     * Reads the file in the directory that start set, to see what the mod last saved.
     */
    public static String savedConfig() throws IOException {
        return Files.readString(Path.of(System.getProperty("standin.configDir"), "obs_rec_indicator.json"));
    }
}
