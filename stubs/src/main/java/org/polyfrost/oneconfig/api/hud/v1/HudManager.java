// Stand-in for OneConfig's HUD manager: registration, the active instances and the editor's state.
package org.polyfrost.oneconfig.api.hud.v1;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.imageio.ImageIO;

import kotlin.Pair;

public final class HudManager {
    public static final HudManager INSTANCE = new HudManager();
    private final List<Hud> active = new ArrayList<>();
    private boolean editorOpen;

    /** Fails without a readable icon; a HUD shown by default gets a first instance. */
    public static void register(Hud hud, String id, String icon) throws IOException {
        if (ImageIO.read(Objects.requireNonNull(HudManager.class.getResource(icon), icon)) == null) {
            throw new IOException("Not an image: " + icon);
        }
        if (hud.showByDefault()) INSTANCE.add(hud.clone());
    }

    /** Sets up a new instance, places it at its default position and makes it active. */
    public void add(Hud hud) {
        hud.setup();
        Pair<Float, Float> position = hud.defaultPosition();
        hud.setPosition(position.getFirst(), position.getSecond());
        active.add(hud);
    }

    public List<Hud> getActiveInstances() {
        return active;
    }

    public boolean isEditorOpen() {
        return editorOpen;
    }

    public void setEditorOpen(boolean open) {
        editorOpen = open;
    }
}
