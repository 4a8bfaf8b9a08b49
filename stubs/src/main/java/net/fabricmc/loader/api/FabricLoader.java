// Stand-in for the Fabric loader: the loaded mods (system property standin.mods, a comma-separated
// list, "oneconfig" by default) and the config folder (standin.configDir, ./config by default).
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Arrays;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public boolean isModLoaded(String id) {
        return Arrays.asList(System.getProperty("standin.mods", "oneconfig").split(",")).contains(id);
    }

    public Path getConfigDir() {
        return Path.of(System.getProperty("standin.configDir", "config"));
    }
}
