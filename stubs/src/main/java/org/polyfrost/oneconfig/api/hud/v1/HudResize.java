// Stand-in for OneConfig's HUD resize axes.
package org.polyfrost.oneconfig.api.hud.v1;

public enum HudResize {
    None
}
