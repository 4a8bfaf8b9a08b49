// Stand-in for OneConfig's serialized tree: the nodes of one object, by name.
package org.polyfrost.oneconfig.api.config.v1;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Tree {
    public final Map<String, Node> map = new LinkedHashMap<>();
}
