/*
 * Abstract value base for EpubLocation.IdLocation that pairs an int chapter with a String id; the
 * concrete subclass adds parceling. Two locations are equal only when the chapter matches and the
 * ids are equal by String.equals, read through the other object's accessors. hashCode folds in
 * chapter and then id.hashCode(), so equal locations hash alike.
 */
package com.quarovel.epubreader.model;

abstract class $AutoValue_EpubLocation_IdLocation extends EpubLocation.IdLocation {
    
    private final int chapter;
    private final String id;
    
    $AutoValue_EpubLocation_IdLocation(
            int chapter,
            String id) {
        this.chapter = chapter;
        // Rejecting a null id here means equals and hashCode can call id methods without checking
        // for null, and every instance carries a real id.
        if (id == null) {
            throw new NullPointerException("Null id");
        }
        this.id = id;
    }
    
    @Override
    public int chapter() {
        return chapter;
    }
    
    @Override
    public String id() {
        return id;
    }
    
    @Override
    public String toString() {
        return "IdLocation{"
                + "chapter=" + chapter + ", "
                + "id=" + id
                + "}";
    }
    
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof EpubLocation.IdLocation) {
            EpubLocation.IdLocation that = (EpubLocation.IdLocation) o;
            return (this.chapter == that.chapter())
                    && (this.id.equals(that.id()));
        }
        return false;
    }
    
    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= chapter;
        h$ *= 1000003;
        h$ ^= id.hashCode();
        return h$;
    }
    
}
