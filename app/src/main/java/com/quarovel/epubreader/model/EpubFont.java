/*
 * Abstract font value with an optional name and an optional uri. Its two factories create the
 * AutoValue_EpubFont implementation.
 */
package com.quarovel.epubreader.model;

import android.support.annotation.Nullable;

public abstract class EpubFont {

    public static EpubFont fromUri(String name, String uri) {
        return new AutoValue_EpubFont(name, uri);
    }

    /**
     * Creates a font with only a family name; uri stays null.
     */
    public static EpubFont fromFontFamily(String fontFamily) {
        return new AutoValue_EpubFont(fontFamily, null);
    }

    @Nullable
    public abstract String name();

    @Nullable
    public abstract String uri();
}
