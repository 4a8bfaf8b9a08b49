// Stand-in for OneConfig's config page; the host edits a registered page's fields, then calls save().
package org.polyfrost.oneconfig.api.config.v1;

import java.util.ArrayList;
import java.util.List;

public abstract class Config {
    public static final List<Config> PAGES = new ArrayList<>();

    protected Config(String id, String title) {
    }

    public static void register(Config page) {
        PAGES.add(page);
    }

    /**
     * Writes nothing here; OneConfig saves the page.
     */
    public void save() {
    }
}
