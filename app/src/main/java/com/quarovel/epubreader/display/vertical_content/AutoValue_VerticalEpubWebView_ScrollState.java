/*
 * Immutable value type holding two ints, top and maxTop, which are set once in the constructor and
 * returned unchanged by their accessors. Equality is checked against any
 * VerticalEpubWebView.ScrollState through its accessors, not its fields, so an instance of another
 * subclass with the same two values also counts as equal. hashCode mixes the same two ints, so
 * equal objects hash alike.
 */
package com.quarovel.epubreader.display.vertical_content;

final class AutoValue_VerticalEpubWebView_ScrollState extends VerticalEpubWebView.ScrollState {
    
    private final int top;
    private final int maxTop;
    
    AutoValue_VerticalEpubWebView_ScrollState(
            int top,
            int maxTop) {
        this.top = top;
        this.maxTop = maxTop;
    }
    
    @Override
    public int top() {
        return top;
    }
    
    @Override
    public int maxTop() {
        return maxTop;
    }
    
    @Override
    public String toString() {
        return "ScrollState{"
                + "top=" + top + ", "
                + "maxTop=" + maxTop
                + "}";
    }
    
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof VerticalEpubWebView.ScrollState) {
            VerticalEpubWebView.ScrollState that = (VerticalEpubWebView.ScrollState) o;
            return (this.top == that.top())
                    && (this.maxTop == that.maxTop());
        }
        return false;
    }
    
    @Override
    public int hashCode() {
        // Starts at 1 and, for each field in order, multiplies by 1000003 and then XORs the field
        // in; multiplying between fields makes (top 1, maxTop 2) and (top 2, maxTop 1) hash
        // differently.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= top;
        h$ *= 1000003;
        h$ ^= maxTop;
        return h$;
    }
    
}
