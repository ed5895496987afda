/*
 * Concrete immutable EpubFont that stores a name and a uri, either of which may be null. equals
 * and hashCode handle null fields explicitly, so two fonts that both lack a uri still compare
 * equal when their names match. EpubFont's factories are the only creators shown, and they choose
 * whether a uri is set.
 */
package com.quarovel.epubreader.model;

import android.support.annotation.Nullable;

final class AutoValue_EpubFont extends EpubFont {
    
    private final String name;
    private final String uri;
    
    AutoValue_EpubFont(
            @Nullable String name,
            @Nullable String uri) {
        this.name = name;
        this.uri = uri;
    }
    
    @Nullable
    @Override
    public String name() {
        return name;
    }
    
    @Nullable
    @Override
    public String uri() {
        return uri;
    }
    
    @Override
    public String toString() {
        return "EpubFont{"
                + "name=" + name + ", "
                + "uri=" + uri
                + "}";
    }
    
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof EpubFont) {
            EpubFont that = (EpubFont) o;
            // Each field matches when both sides are null or when the two values are equal by
            // String.equals; otherwise calling equals on a null field would throw.
            return ((this.name == null) ? (that.name() == null) : this.name.equals(that.name()))
                    && ((this.uri == null) ? (that.uri() == null) : this.uri.equals(that.uri()));
        }
        return false;
    }
    
    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        // A null field contributes 0, so a font with no uri hashes as though its uri's hash code
        // were zero.
        h$ ^= (name == null) ? 0 : name.hashCode();
        h$ *= 1000003;
        h$ ^= (uri == null) ? 0 : uri.hashCode();
        return h$;
    }
}
