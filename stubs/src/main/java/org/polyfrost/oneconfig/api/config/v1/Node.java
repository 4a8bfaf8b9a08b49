// Stand-in for OneConfig's config node: one field of one object, with its metadata.
package org.polyfrost.oneconfig.api.config.v1;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.polyfrost.compose.render.PolyColor;

public final class Node {
    private final Object owner;
    private final Field field;
    private final Map<String, Object> metadata = new HashMap<>();

    public Node(Object owner, Field field) {
        this.owner = owner;
        this.field = field;
        field.setAccessible(true);
    }

    public void addMetadata(String key, Object value) {
        metadata.put(key, value);
    }

    public Object getMetadata(String key) {
        return metadata.get(key);
    }

    public Object get() throws IllegalAccessException {
        return field.get(owner);
    }

    /** Sets the field from the text typed into its editor control; colours are #RRGGBB or #AARRGGBB. */
    public void set(String text) throws IllegalAccessException {
        Class<?> type = field.getType();
        field.set(owner, type == boolean.class ? Boolean.valueOf(text)
                : type == float.class ? Float.valueOf(text)
                : type == int.class ? argb(text)
                : type == PolyColor.class ? new PolyColor(argb(text))
                : text);
    }

    private static int argb(String text) {
        String hex = text.replace("#", "");
        int value = Integer.parseUnsignedInt(hex, 16);
        return hex.length() == 6 ? 0xFF000000 | value : value;
    }
}
