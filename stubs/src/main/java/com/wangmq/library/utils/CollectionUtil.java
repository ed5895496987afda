// Stand-in for the maker's utility library (com.wangmq.library): CollectionUtil, written from the app's calls.
package com.wangmq.library.utils;

import java.util.Collection;

public class CollectionUtil {

    /** True for null or an empty collection. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
