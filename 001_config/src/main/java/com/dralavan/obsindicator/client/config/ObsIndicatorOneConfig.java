package com.dralavan.obsindicator.client.config;

import com.dralavan.obsindicator.config.ConfigManager;
import com.dralavan.obsindicator.config.ModConfig;

import org.polyfrost.oneconfig.api.config.v1.Config;
import org.polyfrost.oneconfig.api.config.v1.annotations.Switch;

/** The mod's OneConfig settings page; its switches mirror those of the HUD through ModConfig. */
public final class ObsIndicatorOneConfig extends Config {
    /**
     * Set only by register; until then reloadFromRuntime does nothing.
     */
    private static ObsIndicatorOneConfig instance;

    @Switch(title = "obs_rec_indicator.oneconfig.hud.background")
    public boolean showBackground;

    @Switch(title = "obs_rec_indicator.oneconfig.hud.shadow")
    public boolean showShadow;

    @Switch(title = "obs_rec_indicator.oneconfig.hud.circle")
    public boolean showCircle;

    @Switch(title = "obs_rec_indicator.oneconfig.hud.text")
    public boolean showText;

    private ObsIndicatorOneConfig() {
        super("obs_rec_indicator", "OBS Rec Indicator");
        // Starts from the loaded ModConfig rather than the fields' false defaults, so the page
        // opens on the player's values.
        readFromRuntime();
    }

    public static void register() {
        // A second call returns here, so the page is registered with OneConfig only once.
        if (instance != null) return;
        instance = new ObsIndicatorOneConfig();
        Config.register(instance);
    }

    /** Shows the config's current values, after the HUD has changed them. */
    public static void reloadFromRuntime() {
        if (instance != null) instance.readFromRuntime();
    }

    /** OneConfig calls this after the page is edited; the HUD's next update pulls the values in. */
    @Override
    public void save() {
        ModConfig config = ConfigManager.get();
        config.showBackground = showBackground;
        config.showShadow = showShadow;
        config.showCircle = showCircle;
        config.showText = showText;
        ConfigManager.save();
    }

    private void readFromRuntime() {
        ModConfig config = ConfigManager.get();
        showBackground = config.showBackground;
        showShadow = config.showShadow;
        showCircle = config.showCircle;
        showText = config.showText;
    }
}
