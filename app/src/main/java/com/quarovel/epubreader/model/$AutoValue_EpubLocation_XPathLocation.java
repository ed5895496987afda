/*
 * Abstract value base for EpubLocation.XPathLocation that pairs an int chapter with a non-null
 * xPath string. Equality needs the same chapter and an equal xPath string, both read through the
 * other location's accessors. hashCode combines the two in the same order.
 */
package com.quarovel.epubreader.model;

abstract class $AutoValue_EpubLocation_XPathLocation extends EpubLocation.XPathLocation {
    
    private final int chapter;
    private final String xPath;
    
    $AutoValue_EpubLocation_XPathLocation(
            int chapter,
            String xPath) {
        this.chapter = chapter;
        // A null xPath is refused at construction. This keeps the later xPath.equals and
        // xPath.hashCode calls free of null checks.
        if (xPath == null) {
            throw new NullPointerException("Null xPath");
        }
        this.xPath = xPath;
    }
    
    @Override
    public int chapter() {
        return chapter;
    }
    
    @Override
    public String xPath() {
        return xPath;
    }
    
    @Override
    public String toString() {
        return "XPathLocation{"
                + "chapter=" + chapter + ", "
                + "xPath=" + xPath
                + "}";
    }
    
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof EpubLocation.XPathLocation) {
            EpubLocation.XPathLocation that = (EpubLocation.XPathLocation) o;
            return (this.chapter == that.chapter())
                    && (this.xPath.equals(that.xPath()));
        }
        return false;
    }
    
    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= chapter;
        h$ *= 1000003;
        h$ ^= xPath.hashCode();
        return h$;
    }
    
}
