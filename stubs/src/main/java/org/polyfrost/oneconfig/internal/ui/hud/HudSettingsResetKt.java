// Stand-in for OneConfig's internal hook that refreshes a HUD's labels in the editor.
package org.polyfrost.oneconfig.internal.ui.hud;

import org.polyfrost.oneconfig.api.hud.v1.Hud;
import org.slf4j.LoggerFactory;

public final class HudSettingsResetKt {
    public static void bumpHudUiEpoch(Hud hud) {
        LoggerFactory.getLogger("oneconfig").info("Refreshed the editor labels of {}", hud.getTitle());
    }
}
