// Stand-in for Polyfrost compose's layout size.
package org.polyfrost.compose.layout;

public interface PolySize {
    record Px(float px) implements PolySize {
    }
}
