// Stand-in for OneConfig's HUD base class: its place, look, editor hooks and serialized properties.
package org.polyfrost.oneconfig.api.hud.v1;

import androidx.compose.runtime.Composer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.Pair;

import org.polyfrost.oneconfig.api.config.v1.Node;
import org.polyfrost.oneconfig.api.config.v1.Tree;
import org.polyfrost.oneconfig.api.config.v1.annotations.Color;
import org.polyfrost.oneconfig.api.config.v1.annotations.Switch;
import org.polyfrost.oneconfig.api.config.v1.annotations.Text;

public abstract class Hud implements Cloneable {
    private static final Set<String> PROPERTIES =
            Set.of("x", "y", "scale", "showBackground", "showShadow", "bgColor", "bgRadius", "textColor");
    private final String title;
    private float x;
    private float y;
    private float scale = 1f;
    private boolean showBackground = true;
    private boolean showShadow = true;
    private int bgColor = 0x66000000;
    private float bgRadius;
    private int textColor = 0xFFFFFFFF;
    private final Set<String> updateWhenChanged = new HashSet<>();
    private Runtime runtime = new Runtime();

    protected Hud(String id, String title, Category category) {
        this.title = title;
    }

    public abstract void Content(Composer composer, int changed);

    public void setup() {
    }

    public boolean update() {
        return true;
    }

    protected void updateWhenChanged(String property) {
        updateWhenChanged.add(property);
    }

    public boolean updatesWhenChanged(String property) {
        return updateWhenChanged.contains(property);
    }

    public boolean showByDefault() {
        return false;
    }

    public boolean deletable() {
        return true;
    }

    public Pair<Float, Float> defaultPosition() {
        return new Pair<>(0f, 0f);
    }

    public void onEditorDragEnd() {
    }

    /** Adds a node for each base property and each option field. */
    protected void addToSerialized(Tree tree) {
        for (Class<?> type = getClass(); type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (type == Hud.class ? PROPERTIES.contains(field.getName()) : field.isAnnotationPresent(Switch.class)
                        || field.isAnnotationPresent(Text.class) || field.isAnnotationPresent(Color.class)) {
                    tree.map.put(field.getName(), new Node(this, field));
                }
            }
        }
    }

    /** What the editor shows and edits of this instance. */
    public Tree serialize() {
        Tree tree = new Tree();
        addToSerialized(tree);
        return tree;
    }

    /** A copy with a runtime root of its own. */
    @Override
    public Hud clone() {
        try {
            Hud copy = (Hud) super.clone();
            copy.runtime = new Runtime();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getTitle() {
        return title;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getEffectiveScale() {
        return scale;
    }

    public boolean getShowBackground() {
        return showBackground;
    }

    public void setShowBackground(boolean showBackground) {
        this.showBackground = showBackground;
    }

    public boolean getShowShadow() {
        return showShadow;
    }

    public void setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public boolean getBgChroma() {
        return false;
    }

    public float getBgChromaSpeed() {
        return 0f;
    }

    public float getBgRadius() {
        return bgRadius;
    }

    public void setBgRadius(float bgRadius) {
        this.bgRadius = bgRadius;
    }

    public int getTextColor() {
        return textColor;
    }

    public boolean getTextChroma() {
        return false;
    }

    public float getTextChromaSpeed() {
        return 0f;
    }

    public Runtime getRuntime() {
        return runtime;
    }

    public enum Category {
        INFO;

        public static Category getINFO() {
            return INFO;
        }
    }

    /** The compose nodes that the host draws at this HUD's place. */
    public static final class Runtime {
        private final Root root = new Root();

        public Root getRoot() {
            return root;
        }
    }

    public static final class Root {
        private final List<Object> children = new ArrayList<>();

        public List<Object> getChildren() {
            return children;
        }
    }
}
