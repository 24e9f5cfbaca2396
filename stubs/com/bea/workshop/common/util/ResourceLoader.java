// Stand-in for the host IDE's common utilities: reads the UI texts of a class.
package com.bea.workshop.common.util;

import java.util.Locale;
import java.util.ResourceBundle;

public class ResourceLoader {
    private final ResourceBundle _bundle;

    /** Reads the properties bundle named after the class, beside it on the class path. */
    public ResourceLoader(Class c) {
        _bundle = ResourceBundle.getBundle(c.getName(), Locale.getDefault(), c.getClassLoader());
    }

    /** The text for key; a missing key throws MissingResourceException. */
    public String resource(String key) {
        return _bundle.getString(key);
    }
}
