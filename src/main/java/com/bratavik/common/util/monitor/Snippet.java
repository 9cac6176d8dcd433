package com.bratavik.common.util.monitor;

import java.util.MissingResourceException;

import org.openide.util.NbBundle;

/**
 * The localized texts of the monitor definitions (protocols, metrics, groups, items): a key of
 * this package's Bundle, or the key itself when the bundle has no text for it.
 */
public class Snippet {

    private Snippet() {
    }

    public static String getBundledString(String key) {
        if (key == null) {
            return null;
        }
        try {
            return NbBundle.getBundle(Snippet.class).getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
